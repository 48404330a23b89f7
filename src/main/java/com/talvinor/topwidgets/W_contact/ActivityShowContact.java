/*
 * Opens the contacts saved in the widget settings. A single contact is opened directly and the
 * screen closes; otherwise the contacts are listed and a tap opens the tapped one.
 */
package com.talvinor.topwidgets.W_contact;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_contact.adapter.ContactListAdapter;
import com.talvinor.topwidgets.base.BaseDataActivity;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.helpers.AssetHelper;

import java.util.ArrayList;

public class ActivityShowContact extends BaseDataActivity implements ContactListAdapter.OnItemClickListener {

    @Override
    public void onItemClick(int position, Contact item) {
        AssetHelper.openContact(this,item.id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contact);

        ArrayList<Contact> contacts=widgetSettings.getContacts();
        // Null contacts are treated as an empty list, which shows an empty screen instead of
        // closing.
        if(contacts==null) contacts=new ArrayList<>();

        if(contacts.size()==1){
            AssetHelper.openContact(this,contacts.get(0).id);
            finish();
            return;
        }

        // An empty selection list is passed because this screen only lists contacts and opens
        // them.
        ContactListAdapter adapter=new ContactListAdapter(contacts,new ArrayList<>(),this);

        RecyclerView rvContacts=findViewById(R.id.rv_show_contact);
        rvContacts.setHasFixedSize(true);
        rvContacts.setAdapter(adapter);
        rvContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));


    }


}
