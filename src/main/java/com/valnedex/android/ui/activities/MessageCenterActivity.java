package com.valnedex.android.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.databinding.ActivityMessageCenterBinding;
import com.valnedex.pos.databinding.ContentMessageCenterBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the messages the push services keep for this register (the forced notification stored
 * under "_notification_title" / "_notification_message"). The sale screen removes it once its
 * dialog is confirmed.
 */
public class MessageCenterActivity extends AbstractActivity {

    public ActivityMessageCenterBinding binding;

    /** Title and text of each stored message. */
    public static List<String[]> getStoredMessages() {
        List<String[]> messages = new ArrayList<>();
        SharedPreferences prefs = PreferencesUtils.getInstance().getPrefManager();
        if (prefs.contains("_notification_title")) {
            messages.add(new String[]{prefs.getString("_notification_title", ""), prefs.getString("_notification_message", "")});
        }
        return messages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMessageCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewGroup page = (ViewGroup) binding.toolbar.getParent();
        ContentMessageCenterBinding content = ContentMessageCenterBinding.inflate(getLayoutInflater(), page, true);
        content.recyclerMessageView.setAdapter(new MessagesAdapter(getStoredMessages()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<String[]> messages;

        public MessagesAdapter(List<String[]> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(messages.get(position)[0]);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(messages.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
