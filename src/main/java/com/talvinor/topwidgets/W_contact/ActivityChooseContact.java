/*
 * Contact picker that receives the already selected contacts as JSON under "data_pos" and loads
 * all contacts through ContactLoader. It shows a searchable list and a horizontal strip of picks.
 * Both adapters are given the same selectedContacts list; onItemClick and onRemove change that
 * list and then notify the affected rows in both views. Done returns the picks as JSON under the
 * same key. loadContacts must run before setupViews, because setupViews builds the adapters from
 * the lists that loadContacts creates.
 */
package com.talvinor.topwidgets.W_contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_contact.adapter.ContactListAdapter;
import com.talvinor.topwidgets.W_contact.adapter.SelectedContactAdapter;
import com.talvinor.topwidgets.W_contact.loader.ContactLoader;
import com.talvinor.topwidgets.base.BaseActivity;
import com.talvinor.topwidgets.data.contact.Contact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivityChooseContact extends BaseActivity implements SelectedContactAdapter.OnRemoveListener, ContactListAdapter.OnItemClickListener {
    private ArrayList<Contact> allContacts;
    private ArrayList<Contact> selectedContacts;
    private ContactListAdapter contactAdapter;
    private SelectedContactAdapter selectedAdapter;
    private RecyclerView selectedList;
    private EditText searchField;
    private View clearButton;

    private void onDone(View v) {
        Intent intent=new Intent();
        // An empty selection returns RESULT_OK without the extra, which ContactSetupActivity
        // treats as no change.
        if (selectedContacts.size() > 0){
            intent.putExtra("data_pos", new Gson().toJson(selectedContacts));
        }

        setResult(RESULT_OK,intent);
        finish();
    }

    private void loadContacts() {
        Intent intent = getIntent();
        if (intent != null) {
            String contactConfig = intent.getStringExtra("data_pos");
            if (contactConfig != null && !contactConfig.isEmpty()) {
                Type type = new TypeToken<ArrayList<Contact>>() {
                }.getType();
                // The null check below falls back to an empty list if the extra is missing or Gson
                // yields null.
                selectedContacts = new Gson().fromJson(contactConfig, type);
            }
        }
        if (selectedContacts == null)
            selectedContacts = new ArrayList<>();

        allContacts = new ArrayList<>();
        // Contacts arrive through a callback: a destroyed activity drops them, otherwise they are
        // appended and the empty query shows the whole list.
        ContactLoader.loadContacts(this, false, contacts -> {
            if (isDestroyed())
                return;

            allContacts.addAll(contacts);
            contactAdapter.filter("");
        });
    }

    private void setupViews() {
        findViewById(R.id.tv_done).setOnClickListener(this::onDone);

        clearButton = findViewById(R.id.im_del);
        // The lambda reads searchField when tapped, which happens after the assignment below.
        clearButton.setOnClickListener(v -> searchField.setText(""));

        searchField = findViewById(R.id.edt_search);
        searchField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
                // The query is lowercased before filtering, and an empty query shows everything.
                contactAdapter.filter(s.toString().toLowerCase());
            }

            public void afterTextChanged(Editable s) {

            }
        });

        contactAdapter = new ContactListAdapter(allContacts, selectedContacts, this);
        RecyclerView rvContact = findViewById(R.id.rv_contact);
        rvContact.setHasFixedSize(true);
        rvContact.setAdapter(contactAdapter);
        rvContact.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        selectedAdapter = new SelectedContactAdapter(selectedContacts, this);
        selectedList = findViewById(R.id.rv_choose);
        selectedList.setHasFixedSize(true);
        selectedList.setAdapter(selectedAdapter);
        selectedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        loadContacts();
        setupViews();
    }

    @Override
    public void onItemClick(int position, Contact item) {
        // Picks are unique by id, so tapping an already picked contact does nothing.
        for (Contact contact : selectedContacts) {
            if (contact.id.equals(item.id))
                return;
        }

        selectedContacts.add(item);
        selectedAdapter.notifyItemInserted(selectedContacts.size() - 1);
        selectedList.smoothScrollToPosition(selectedContacts.size() - 1);
        // The tapped row in the main list is redrawn so it reflects the new selection.
        contactAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRemove(int position) {
        // The id is read before removal so the matching row can be found by id among the adapter's
        // current items; a contact hidden by the active filter gets no row update.
        String id = selectedContacts.get(position).id;
        selectedContacts.remove(position);

        for (int i = 0; i < contactAdapter.getItems().size(); i++) {
            if (contactAdapter.getItems().get(i).id.equals(id)) {
                contactAdapter.notifyItemChanged(i);
                break;
            }
        }

        selectedAdapter.notifyItemRemoved(position);
    }
}
