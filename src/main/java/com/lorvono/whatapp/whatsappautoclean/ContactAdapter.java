/*
 * Adapts a list of ContactInfo to contact_list_item rows for a ListView. It reuses a recycled row
 * when one is given and fills its icon, name, phone and id views from the contact at that
 * position.
 */
package com.lorvono.whatapp.whatsappautoclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mediahouselb.whatsfile.R;

import java.util.List;

/**
 * List rows of contacts: icon, name, phone, and the contact id in the hidden tvIgrehteht view
 * that the long-press handlers read.
 */
public class ContactAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, so changes to the list show up after notifyDataSetChanged.
     */
    private final List<ContactInfo> contacts;

    public ContactAdapter(Context context, List<ContactInfo> contacts) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the contact.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous contact's values; every view is overwritten
        // below, so none of them carries over.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.contact_list_item, parent, false);
        ContactInfo contact = contacts.get(position);
        ((ImageView) row.findViewById(R.id.ivIcon)).setImageBitmap(contact.getIcon());
        ((TextView) row.findViewById(R.id.tvName)).setText(contact.getName());
        ((TextView) row.findViewById(R.id.tvPhone)).setText(contact.getPhone());
        ((TextView) row.findViewById(R.id.tvIgrehteht)).setText(contact.getContactId());
        return row;
    }
}
