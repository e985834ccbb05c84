/*
 * Shows the name, number and email passed in through the Intent extras "name", "number" and
 * "email", as ContactList sends them. The three fields are filled only when the name is not blank.
 */
package com.lorvono.whatapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.whatapp.filelist.AppSetup;
import com.mediahouselb.whatsfile.R;

public class ContactViewOne extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_onecontactinfo);

        String appname = getResources().getString(R.string.app_name);
        new AppSetup();

        // The title is always in English here, whatever language ContactList used.
        setTitle("Contact view page");

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // With no extras, the layout's own field contents stay as they are.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String contactname = extras.getString("name");
                String contactnumber = extras.getString("number");
                String contactemail = extras.getString("email");

                // A null name makes trim() throw. The catch below ignores it, so no field is
                // filled; a blank name likewise leaves all three fields unset.
                if(!contactname.trim().equals("")){
                    TextView txtname = (TextView)findViewById(R.id.editTextcontactname);
                    txtname.setText(contactname);

                    TextView txtnumber = (TextView)findViewById(R.id.editTextcontactnumber);
                    txtnumber.setText(contactnumber);

                    TextView txtemail = (TextView)findViewById(R.id.editTextcontactemail);
                    txtemail.setText(contactemail);
                }//if(!contactname.trim().equals(""))
            }//if(extras != null)
        }catch(Exception ex){

        }


    }//onCreate


}
