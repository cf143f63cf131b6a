/*
 * Login screen that maps each of four fixed passwords to a different committee member name. A
 * match stores that name as "username" in the "spname" preferences and opens MainActivity, and any
 * other input only shows a toast. Once a name is stored, initializeLogic forwards straight to
 * MainActivity on later launches. Three images open a web page, a link in the Telegram app and an
 * email draft through a chooser. Back ends the whole task.
 */
package com.alverex.thawmawkon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    private EditText password;
    Button loginBtn;
    /**
     * Shared by the login and auto-forward paths, with its target class set just before each
     * start.
     */
    Intent i = new Intent();
    private SharedPreferences sp;
    private ImageView mail,theikdi;
    private ImageView telegram;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialize(savedInstanceState);
        initializeLogic();
    }

    private void initialize(Bundle savedInstanceState) {
        password = findViewById(R.id.editTextTextPassword);
        loginBtn = findViewById(R.id.button);
        sp = getSharedPreferences("spname", Activity.MODE_PRIVATE);
        // Each matching password stores its own display name before navigating, and later launches
        // check only that stored name.
        loginBtn.setOnClickListener( v -> {
           if(password.getText().toString().equals("water1")){
              sp.edit().putString("username","ကော်မတီဝင်-၁").apply();
              i.setClass(getApplicationContext(),MainActivity.class);
              startActivity(i);
           }else if(password.getText().toString().equals("water2")){
                sp.edit().putString("username","ကော်မတီဝင်-၂").apply();
                i.setClass(getApplicationContext(),MainActivity.class);
                startActivity(i);
           }else if(password.getText().toString().equals("water3")){
                sp.edit().putString("username","ကော်မတီဝင်-၃").apply();
                i.setClass(getApplicationContext(),MainActivity.class);
                startActivity(i);
           }else if(password.getText().toString().equals("water4")){
                sp.edit().putString("username","ကော်မတီဝင်-၄").apply();
                i.setClass(getApplicationContext(),MainActivity.class);
                startActivity(i);
           }else {
               // Any input that matches none of the four passwords ends here, and nothing is
               // stored.
               Toast.makeText(LoginActivity.this,"မှားယွင်းနေပါသည်",Toast.LENGTH_SHORT).show();
           }
        });
        telegram = findViewById(R.id.telegram);
        theikdi = findViewById(R.id.theikdi_logo);
        mail = findViewById(R.id.gmail);
        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTelegram();
            }
        });

        theikdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://maker-site.example"));
                startActivity(i);
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
    }

    protected void sendTelegram(){
        try {
            Intent telegram = new Intent(Intent.ACTION_VIEW,Uri.parse("https://t.me/example_maker"));
            // Setting the package limits the link to the Telegram app. If that app is missing,
            // startActivity throws, and the general catch turns the failure into a toast.
            telegram.setPackage("org.telegram.messenger");
            startActivity(telegram);
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Telegram app is not installed", Toast.LENGTH_LONG).show();
        }
    }

    protected void sendEmail() {
        Log.i("Send email", "");

        String[] TO = {"contact@maker-site.example"};

        // Recipient, subject and body go in as extras, and the chooser lets the user pick a mail
        // app.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ရေမီတာ");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "ဤ နေရာတွင် ရေးသားလိုသည်ကို ရေးပါ");


        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            // Once the chooser has launched, the login screen is closed, so coming back from the
            // mail app does not land here.
            finish();
            Log.i("a", "အီးမေးလ် ပို့ပြီးပါပြီ ...");
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }



    private void initializeLogic() {
         // Dark status bar icons on a white status bar.
         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);getWindow().setStatusBarColor(Color.WHITE);
         // Skip the login screen when a user name is already stored
         if(!sp.getString("username","").equals("")){
            i.setClass(getApplicationContext(),MainActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and every activity below it in the same task, after
        // super has started finishing this one.
        finishAffinity();
    }
}
