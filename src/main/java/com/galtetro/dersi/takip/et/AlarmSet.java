/*
 * Schedules an exact wake-up alarm whose broadcast goes to YayinAliciHatirlatma, carrying a
 * prebuilt notification, the request code and the seconds value r. AlarmKur builds FullHesap from
 * the seconds value and reads a target Calendar and two counts from it. It builds the notification
 * with the same bell-or-countdown rules as AlarmService, then hands both to scheduleNotification.
 * AlarmIptal rebuilds a PendingIntent with the same receiver and request code, so it matches any
 * alarm set under that code whatever its extras.
 */
package com.galtetro.dersi.takip.et;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.galtetro.dersi.takip.et.activity.AnaEkranVPActivity;
import com.galtetro.dersi.takip.et.receiver.YayinAliciHatirlatma;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmSet {

	/**
	 * zaman goes to FullHesap, while r selects bell or countdown text and travels in the broadcast
	 * extras; both constructors keep the two equal.
	 */
	int zaman,req,r;
	Context context;
	
	/**
	 * Sets zaman and r to 0, so an alarm built this way gets the bell text. AlarmIptal needs only
	 * req.
	 */
	public AlarmSet(Context c,int req){
		zaman=0;
		r=0;
		context = c;
		this.req = req;
	}
	
	public AlarmSet(Context c,int zaman,int req){
		r=zaman;
		context = c;
		this.zaman=zaman;
		this.req = req;
	}
	
	public void AlarmKur(){
		
		FullHesap fh = new FullHesap(context, zaman);
		
		// The results are cast to a Calendar and two Integers. A null calendar skips scheduling
		// entirely, while a null count throws on unboxing.
		Calendar takvim= (Calendar) fh.getVariable(-5); 
		int nSay = (Integer) fh.getVariable(-6);
		int totalSD = (Integer) fh.getVariable(-7);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm.ss"); 
				
		String dateTime; 
		if(takvim != null){
			
			dateTime = sdf.format(takvim.getTime());
			
			Notification alarm = getNotification(nSay,totalSD);
			
			scheduleNotification(alarm,takvim);
		}
	}
	
	/**
	 * PendingIntent matching ignores extras, so the same receiver class and req find the alarm set
	 * by scheduleNotification. With FLAG_UPDATE_CURRENT, the lookup returns that existing
	 * PendingIntent, or creates one, and cancel removes it.
	 */
	public void AlarmIptal(){
		Intent myIntent = new Intent(context, YayinAliciHatirlatma.class);
		AlarmManager alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent  = PendingIntent.getBroadcast(context,req,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
	
	private void scheduleNotification(Notification notification , Calendar c) {
		
		Intent notificationIntent = new Intent(context, YayinAliciHatirlatma.class);
		notificationIntent.putExtra(YayinAliciHatirlatma.NOTIFICATION_ID, req);
		notificationIntent.putExtra(YayinAliciHatirlatma.NOTIFICATION, notification);
		notificationIntent.putExtra(YayinAliciHatirlatma.NOTIFICATION_RDEGER, r);
		
		// Because the request code is req and the flag is FLAG_UPDATE_CURRENT, scheduling again
		// for the same req replaces the extras and the earlier alarm time instead of adding a
		// second alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, req, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		long futureInMillis = c.getTimeInMillis();
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads the Calendar's millis as wall-clock time and wakes the device if it is
		// asleep. setExact asks for delivery at that moment rather than a batched time.
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
		
	}
	
	/**
	 * Builds but does not post a notification, with the same sound, vibration and blue-light
	 * settings as AlarmService.bildirim. The receiver gets it inside the intent extras.
	 */
	private Notification getNotification(String baslik,String yazi,int ICON, boolean w, boolean ses, boolean vibr,boolean light){ 
	   	    
		Notification.Builder builder = new Notification.Builder(context)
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
  	    
  	    return notification; 
 }
	
	/**
	 * Follows the same choice as AlarmService.REMIND, but fills a separate title and body. In the
	 * bell branch both depend on nSay. In the countdown branch the same formatted text goes into
	 * both, so r of 90 yields the 1-minute and 30-second strings joined by a space, then wrapped
	 * in the kaldi format.
	 */
	private Notification getNotification(int nSay, int totalSD){ //Zil caldğında hatırlatmak için
	 	
	 	boolean x;
	 	if(r == 0){
	 		x = true;//Zil caldı demek eğer r=0 olmuşsa
	 	}else{
	 		x = false; //Bildirim asabeleri için kullanılacak özet kaldı yani r != 0
	 	}
	 	
	 	SharedPreferences prefKullanici = PreferenceManager.getDefaultSharedPreferences(context);
	 	
	 	boolean[] sesVbrLgAninda = new boolean[3]; //0.indeks sesin, 1. indeks titreşimin, 2. indeks ışığın durumu
		sesVbrLgAninda[0] = prefKullanici.getBoolean("prefAnindaSes", true);
		sesVbrLgAninda[1] = prefKullanici.getBoolean("prefAnindaTitresim", true);
		sesVbrLgAninda[2] = prefKullanici.getBoolean("prefAnindaIsik", true);
		boolean[] sesVbrLgRemind = new boolean[3]; //0.indeks sesin, 1. indeks titreşimin, 2. indeks ışığın durumu
		sesVbrLgRemind[0] = prefKullanici.getBoolean("prefHatirlatmaSes", true);
		sesVbrLgRemind[1] = prefKullanici.getBoolean("prefHatirlatmaTitresim", true);
		sesVbrLgRemind[2] = prefKullanici.getBoolean("prefHatirlatmaIsik", true);

		String baslik;
	 	String yazi;
	 	boolean ses;
	 	boolean vibr;
	 	boolean light;
	 	
	 	if(x){ //ZİL VE BİLDİRİMDE GÖSTERİLECEK MESAJIN SEÇİMİ YAPILIYOR
	 		if(nSay == 0){
	 			baslik = getResFromId(context, R.string.bildirim_tatil_bitti_mesaj);
	 			yazi = getResFromId(context, R.string.bildirim_okul_basladi_mesaj);
	 		}else if(nSay == totalSD - 1){
	 			baslik = getResFromId(context, R.string.bildirim_okul_bitti_mesaj);
	 			yazi = getResFromId(context, R.string.bildirim_tatil_basladi_mesaj);
	 		}else if(nSay%2 == 0){
	 			baslik = getResFromId(context, R.string.bildirim_teneffus_bitti_mesaj);
	 			yazi = getResFromId(context, R.string.bildirim_ders_basladi_mesaj);
	 		}else{
	 			baslik = getResFromId(context, R.string.bildirim_ders_bitti_mesaj);
	 			yazi = getResFromId(context, R.string.bildirim_teneffus_basladi_mesaj);
	 		}
	 		
	 		ses = sesVbrLgAninda[0];
	 		vibr = sesVbrLgAninda[1];
	 		light = sesVbrLgAninda[2];
	 		
	 	}else{
	 		
	 		boolean rMin;
	 		if(r >= 60){
	 			rMin = true;
	 		}else{
	 			rMin=false;
	 		}
	 		
	 		if(rMin){
	 			baslik = String.format(getResFromId(context, R.string.bildirim_dakika_mesaj), r/60);
		 		if(r%60 != 0){
		 			baslik += " " + String.format(getResFromId(context, R.string.bildirim_saniye_mesaj),r%60);
		 		}
	 		}else{
	 			baslik = String.format(getResFromId(context, R.string.bildirim_saniye_mesaj), r);
	 		}
	 		
	 		baslik = String.format(getResFromId(context, R.string.bildirim_kaldi_mesaj),baslik);
	 		yazi = baslik;
	 		
	 		ses = sesVbrLgRemind[0];
	 		vibr = sesVbrLgRemind[1];
	 		light = sesVbrLgRemind[2];
	 	}
	 	
	 
	 
	 	Notification bildirim = getNotification(baslik, yazi, R.drawable.ic_launcher, false, ses, vibr, light);
	 	return bildirim;
	}


 public String getResFromId(Context c,int id){
	 //RESOURCE'LARDAN STRING DEĞER ALMAK İÇİN
	 return c.getResources().getString(id);
 }
}
