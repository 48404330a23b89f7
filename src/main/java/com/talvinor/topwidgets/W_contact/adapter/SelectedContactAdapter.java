/*
 * Shows the chosen contacts as avatar tiles, each with a remove button that reports its current
 * adapter position to the listener. The list is held by reference, not copied, so changes the
 * listener makes to it appear here once the adapter is notified.
 */
package com.talvinor.topwidgets.W_contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.data.contact.Contact;
import com.talvinor.topwidgets.custom.AvatarMessage;

import java.util.ArrayList;

public class SelectedContactAdapter extends RecyclerView.Adapter {

    private final OnRemoveListener listener;
    private final ArrayList<Contact> contacts;

    public SelectedContactAdapter(ArrayList<Contact> contacts, OnRemoveListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        AvatarMessage avatar;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.im_avatar);
            // Initials size follows screen width at 9% of it, so a 1080 px wide screen gives 97.2
            // px.
            avatar.setTextSize(itemView.getResources().getDisplayMetrics().widthPixels * 9 / 100f);
            // The listener is called without a null check, so one must be supplied.
            itemView.findViewById(R.id.im_remove).setOnClickListener(v -> listener.onRemove(getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on every call, so it reflects removals made by the caller.
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((SelectedViewHolder) holder, position);
    }

    public void bindAvatar(SelectedViewHolder holder, int position) {
        holder.avatar.setImage(contacts.get(position).photoUri, contacts.get(position).name);
    }

    public SelectedViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_choose, parent, false));
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }

}
