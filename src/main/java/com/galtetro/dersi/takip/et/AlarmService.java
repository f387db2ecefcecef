/*
 * Runs each time the service is started with an alarm intent. It reads the count, total, request
 * code and seconds value from the extras, posts a notification for the current moment through
 * REMIND and bildirim, then builds an AlarmSet with the same seconds value and request code so
 * that the next alarm is scheduled. REMIND takes the bell branch when the seconds value is 0 and a
 * countdown text otherwise, and it reads its sound, vibration and light switches from the default
 * shared preferences. Each lifecycle callback shows a short Toast naming itself.
 */
package com.galtetro.dersi.takip.et;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.galtetro.dersi.takip.et.activity.AnaEkranVPActivity;

public class AlarmService extends Service{

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Toast.makeText(this,"MyAlarmService.onStartCommand()",
                Toast.LENGTH_SHORT).show();
		
		// Every extra has a default, so a missing key falls back to nSay 0, totalSD 2, ReqCODE 5
		// and rDeger 0. A restart by the system brings no intent, and then every default serves.
		Bundle bundle = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
		
		int nSay, req,r, totalSD;
		nSay = bundle.getInt("nSay", 0);
		totalSD = bundle.getInt("totalSD", 2);
		req = bundle.getInt("ReqCODE", 5);
	    r = bundle.getInt("rDeger", 0);
	    
	    Log.i("AS-nSay değer : ", nSay+"");
	    Log.i("AS-totalSD değer : ", totalSD+"");
	    Log.i("AS-req değer : ", req+"");
	    Log.i("AS-r değer : ", r+"");
	    Log.i("AS-start ID : ", startId+"");
	    
		// The same value drives both the notification posted now and the next alarm. REMIND runs
		// before AlarmKur, and both receive r: 0 takes the bell branch and any other value takes
		// the countdown branch.
		int zaman = r;
		REMIND(this,zaman,nSay,totalSD);
		AlarmSet newAlarm = new AlarmSet(this,zaman,req);
		newAlarm.AlarmKur();
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		Toast.makeText(this,"MyAlarmService.onCreate()",
                Toast.LENGTH_SHORT).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Toast.makeText(this,"MyAlarmService.onBind()",
                Toast.LENGTH_SHORT).show();
		return null;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(this,"MyAlarmService.onDestroy()",
                Toast.LENGTH_SHORT).show();
    }
	
	@Override
    public void onStart(Intent intent, int startid) {
          super.onStart(intent, startid);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Toast.makeText(this,"MyAlarmService.onUnbind()",
                Toast.LENGTH_SHORT).show();
        return super.onUnbind(intent);
    }
	
    
    /**
     * Posts under id q, so a later call with the same q replaces the one on screen. w makes it
     * ongoing, and tapping it opens AnaEkranVPActivity. The three flags add the default
     * notification sound, a vibration pattern of 1000 ms wait, 1000 ms on and 1000 ms off, and a
     * blue light blinking 2000 ms on and 1500 ms off.
     */
    public void bildirim(Context context, String baslik,String yazi,int ICON, int q, boolean w, boolean ses, boolean vibr,boolean light){ 
   	    NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 						
  	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
  	    .setContentText(yazi).setContentTitle(baslik).setSmallIcon(ICON)
  	    .setOngoing(w)
  	    .setContentIntent(PendingIntent.getActivity(context, 10, new Intent(context,AnaEkranVPActivity.class), 0)); 
  	    
  	    if(ses){
  		   Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
  		    builder.setSound(soundUri);
  	    }
  	    
  	    if(vibr){
  	    	builder.setVibrate(new long[] { 1000, 1000, 1000});
  	    }
  	    
  	    
  	    if(light){
  	    	builder.setLights(Color.BLUE, 2000, 1500);
  	    }
  	    
  	    
  	    Notification notification = builder.build(); 
  	    notificationManager.notify(q,notification); 
 }
 
 /**
  * r of 0 uses the prefAninda switches and notification id 1. Any other r uses the prefHatirlatma
  * switches and id 2, so a bell and a reminder each keep their own slot and each replaces only its
  * own kind.
  */
 public void REMIND(Context context, int r, int nSay, int totalSD){ //Zil caldğında hatırlatmak için
	
	boolean x;
	if(r == 0){
		x = true;//Zil caldı demek eğer r=0 olmuşsa
	}else{
		x = false; //Bildirim asabeleri için kullanılacak özet kaldı yani r != 0
	}
	
	SharedPreferences prefKullanici = PreferenceManager.getDefaultSharedPreferences(this);
	
	// Every switch defaults to true when its key was never saved, so without stored settings both
	// kinds get sound, vibration and light.
	boolean[] sesVbrLgAninda = new boolean[3]; //0.indeks sesin, 1. indeks titreşimin, 2. indeks ışığın durumu
	sesVbrLgAninda[0] = prefKullanici.getBoolean("prefAnindaSes", true);
	sesVbrLgAninda[1] = prefKullanici.getBoolean("prefAnindaTitresim", true);
	sesVbrLgAninda[2] = prefKullanici.getBoolean("prefAnindaIsik", true);
	boolean[] sesVbrLgRemind = new boolean[3]; //0.indeks sesin, 1. indeks titreşimin, 2. indeks ışığın durumu
	sesVbrLgRemind[0] = prefKullanici.getBoolean("prefHatirlatmaSes", true);
	sesVbrLgRemind[1] = prefKullanici.getBoolean("prefHatirlatmaTitresim", true);
	sesVbrLgRemind[2] = prefKullanici.getBoolean("prefHatirlatmaIsik", true);
	
	String yazi;
	boolean ses;
	boolean vibr;
	boolean light;
	
	int bildirimID;
	
	if(x){ //ZİL VE BİLDİRİMDE GÖSTERİLECEK MESAJIN SEÇİMİ YAPILIYOR
		// nSay 0 is tested before the last-index case, so with totalSD 1 the first branch wins.
		// With totalSD 6, nSay 5 takes the second branch, 2 and 4 take the even branch, and 1 and
		// 3 take the odd one.
		if(nSay == 0){
			getResFromId(context, R.string.bildirim_tatil_bitti_mesaj);
			getResFromId(context, R.string.bildirim_okul_basladi_mesaj);
		}else if(nSay == totalSD - 1){
			getResFromId(context, R.string.bildirim_okul_bitti_mesaj);
			getResFromId(context, R.string.bildirim_tatil_basladi_mesaj);
		}else if(nSay%2 == 0){
			getResFromId(context, R.string.bildirim_teneffus_bitti_mesaj);
			getResFromId(context, R.string.bildirim_ders_basladi_mesaj);
		}else{
			getResFromId(context, R.string.bildirim_ders_bitti_mesaj);
			getResFromId(context, R.string.bildirim_teneffus_basladi_mesaj);
		}
		
		ses = sesVbrLgAninda[0];
		vibr = sesVbrLgAninda[1];
		light = sesVbrLgAninda[2];
		// Whatever branch ran above, the text posted for a bell is the zil_caldi string.
		yazi = getResFromId(context, R.string.zil_caldi);
		bildirimID=1;
	}else{
		boolean rMin;
		// r is split by 60. For 125, r/60 = 2 goes into the minute string and r%60 = 5 is appended
		// as a second string. 120 gives the minute part alone, and 45 is under 60, so only the
		// second string is used. The result is then wrapped in the kaldi format.
		if(r >= 60){
			rMin = true;
		}else{
			rMin=false;
		}
		if(rMin){
			yazi = String.format(getResFromId(context, R.string.bildirim_dakika_mesaj), r/60);
			if(r%60 != 0){
				yazi += " " + String.format(getResFromId(context, R.string.bildirim_saniye_mesaj),r%60);
			}
		}else{
			yazi = String.format(getResFromId(context, R.string.bildirim_saniye_mesaj), r);
		}
		yazi = String.format(getResFromId(context, R.string.bildirim_kaldi_mesaj),yazi);
		
		ses = sesVbrLgRemind[0];
		vibr = sesVbrLgRemind[1];
		light = sesVbrLgRemind[2];
		bildirimID = 2;
	}
	
	
	
	// yazi is passed as the title with an empty body, and the notification is never ongoing.
	bildirim(context,yazi,"",R.drawable.ic_launcher, bildirimID,false,ses, vibr, light);
}
 /**
  * Resolves through the context passed in, not through the service itself.
  */
 public String getResFromId(Context c,int id){
	 //RESOURCE'LARDAN STRING DEĞER ALMAK İÇİN
	 return c.getResources().getString(id);
 }
}
