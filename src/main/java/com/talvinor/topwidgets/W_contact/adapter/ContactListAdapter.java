/*
 * Backs a searchable contact picker list. Each row shows a name, an avatar and a pin mark when the
 * contact's id appears in the selection list. The selection list belongs to the caller and is only
 * read here, so rows must be rebound after it changes for the pins to follow. filter rebuilds the
 * visible rows from the full list. Taps go to the listener, except that once the selection holds
 * six entries a toast is shown instead.
 */
package com.talvinor.topwidgets.W_contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.custom.AvatarMessage;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactListAdapter extends RecyclerView.Adapter {

    /**
     * A copy of the input, so filtering can clear and refill it without touching allContacts,
     * which is the caller's own list.
     */
    private final ArrayList<Contact> visibleContacts;
    private final ArrayList<Contact> selectedContacts;
    private final ArrayList<Contact> allContacts;
    private final OnItemClickListener listener;

    public ContactListAdapter(ArrayList<Contact> contacts, ArrayList<Contact> selectedContacts, OnItemClickListener listener) {
        this.visibleContacts = new ArrayList<>(contacts);
        this.allContacts = contacts;
        this.selectedContacts = selectedContacts;
        this.listener = listener;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        AvatarMessage avatar;
        TextView nameView;
        View pinView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.im_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            pinView = itemView.findViewById(R.id.v_pin);
            itemView.setOnClickListener(v -> {
                // Exactly six selected entries blocks further taps. The position is read at click
                // time, so it indexes the current filtered list.
                if (selectedContacts.size() == 6) {
                    Toast.makeText(itemView.getContext(), R.string.full_contact, Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition(), visibleContacts.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return visibleContacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindContact((ContactViewHolder) holder, position);
    }

    public void bindContact(ContactViewHolder holder, int position) {
        Contact contact = visibleContacts.get(position);
        holder.nameView.setText(contact.name);
        holder.avatar.setImage(contact.photoUri, contact.name);
        boolean exist = false;
        // Linear scan comparing ids, so a selected entry that is a different object with the same
        // id still shows the pin. Ids must be non-null.
        for (Iterator<Contact> it = selectedContacts.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(contact.id)) {
                exist = true;
                break;
            }
        }
        View pin = holder.pinView;
        if (exist) {
            pin.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the pin's layout space, so the row is the same size
            // either way.
            pin.setVisibility(View.INVISIBLE);
        }
    }

    public void filter(String query) {
        visibleContacts.clear();
        // The query must be non-null. Only the name is lowercased, so the query is expected in
        // lowercase: query "an" keeps "Anna" because "anna" contains it.
        if (query.isEmpty()) {
            visibleContacts.addAll(allContacts);
        } else {
            for (Contact contact : allContacts) {
                if (contact.name.toLowerCase().contains(query)) {
                    visibleContacts.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Contact contact);
    }

    /**
     * Returns the live filtered list, the same one click positions index into.
     */
    public ArrayList<Contact> getItems() {
        return visibleContacts;
    }

}
