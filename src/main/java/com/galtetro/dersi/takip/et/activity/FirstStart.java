/*
 * First-launch screen where the user picks teacher or student mode. Either button saves
 * OGRETMEN_MODU accordingly, sets ILK_ACILIS_mod in "TimePrefs", and opens BActivity. Text sizes
 * scale with the screen width.
 */
package com.galtetro.dersi.takip.et.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtetro.dersi.takip.et.R;

public class FirstStart extends ActionBarActivity {
    DisplayMetrics dp;
    float width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);
        dp=getResources().getDisplayMetrics();
        // Stores the screen width in dp, which wA uses to scale text.
        width = dp.widthPixels / dp.density;
        TextView t= (TextView) findViewById(R.id.textFirst);
        Button btTeachers= (Button) findViewById(R.id.btTeachers);
        Button btStudents= (Button) findViewById(R.id.btStudents);
        // wA(50) gives 50 sp on a 360 dp wide screen and about 57 sp at 411 dp.
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP,wA(50));
        btTeachers.setTextSize(TypedValue.COMPLEX_UNIT_SP,wA(40));
        btStudents.setTextSize(TypedValue.COMPLEX_UNIT_SP,wA(40));
        final SharedPreferences prefs = getSharedPreferences("TimePrefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        btTeachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key is committed separately before the next screen starts.
                editor.putBoolean("OGRETMEN_MODU",true).commit();
                editor.putBoolean("ILK_ACILIS_mod",true).commit();
                intent2Act(BActivity.class);
            }
        });
        btStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("OGRETMEN_MODU",false).commit();
                editor.putBoolean("ILK_ACILIS_mod",true).commit();
                intent2Act(BActivity.class);
            }
        });
    }
    public void intent2Act(Class x) {
        Intent intent = new Intent(getApplicationContext(), x);
        startActivity(intent);
    }
    public float wA(float x) {
        // Returns x scaled by the width in dp over 360; width must be set in onCreate first.
        return width / (360f / x);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
