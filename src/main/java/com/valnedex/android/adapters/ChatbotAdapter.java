/*
 * Lists a chat conversation as user messages and chatbot replies. Each message is wrapped in a
 * ChatbotMessageHolder and appended through one of the add overloads, which refresh the list.
 * getView picks the row layout by whether the holder carries a request. For replies it shows
 * action buttons depending on the reply's pref and url fields and on whether it is the newest
 * message. removeActions works on the newest message only.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.valnedex.android.rest.models.ApiChatbotRequest;
import com.valnedex.android.rest.models.ApiChatbotResponse;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;

public class ChatbotAdapter extends BaseAdapter {

    public Context context;
    public List<ChatbotMessageHolder> messages = new ArrayList<>();

    public ChatbotAdapter(Context context) {
        this.context = context;
    }

    public void add(ChatbotMessageHolder message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public ChatbotMessageHolder getItem(int i) {
        return messages.get(i);
    }

    public void add(ApiChatbotRequest request) {
        ChatbotMessageHolder holder = new ChatbotMessageHolder();
        holder.request = request;
        add(holder);
    }

    public void add(ApiChatbotResponse response) {
        ChatbotMessageHolder holder = new ChatbotMessageHolder();
        holder.response = response;
        add(holder);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own holder.
        MessageViewHolder holder = new MessageViewHolder();

        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ChatbotMessageHolder msg = messages.get(i);

        final boolean isRequest = msg.isRequest();
        final boolean isLastItem = i == messages.size() - 1;

        View rowView;
        if (isRequest) {
            rowView = messageInflater.inflate(R.layout.chatbot_my_message_layout, null);
            holder.messageView = (TextView) rowView.findViewById(R.id.message_body);
            rowView.setTag(holder);
            holder.messageView.setText(msg.getText());
        } else {

            rowView = messageInflater.inflate(R.layout.chatbot_their_message_layout, null);

            holder.rootView = rowView.findViewById(R.id.avatar);
            holder.titleView = (TextView) rowView.findViewById(R.id.name);
            holder.messageView = (TextView) rowView.findViewById(R.id.message_body);

            holder.buttonsLayout = (ViewGroup) rowView.findViewById(R.id.message_buttons);
            holder.firstButton = (Button) rowView.findViewById(R.id.openLinkButton);
            holder.secondButton = (Button) rowView.findViewById(R.id.noButton);
            holder.thirdButton = (Button) rowView.findViewById(R.id.yesButton);


            // Pref buttons are shown only on the newest message, so older replies lose their
            // choice buttons once a new message arrives; the link button is hidden in this case.
            if (isLastItem && msg.response != null && msg.response.getResponse() != null && msg.response.getResponse().getPref() != null) {
                holder.buttonsLayout.setVisibility(View.VISIBLE);
                holder.firstButton.setVisibility(View.GONE);

            } else {
                holder.buttonsLayout.setVisibility(View.GONE);
            }

            // Runs after the pref check and applies to any row: a reply with a url shows only the
            // link button, which carries the url as its tag, and this overrides the pref buttons
            // above.
            if (msg.response != null && msg.response.getResponse() != null && msg.response.getResponse().getUrl() != null) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setTag(msg.response.getResponse().getUrl());
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                holder.buttonsLayout.setVisibility(View.VISIBLE);
            }

            rowView.setTag(holder);
            holder.titleView.setText(msg.getSenderName());

            // Empty or null text falls back to the chatbot_no_msg string.
            if (!TextUtils.isEmpty(msg.getText())) {
                holder.messageView.setText(msg.getText());
            } else {
                holder.messageView.setText(R.string.chatbot_no_msg);
            }
        }

        return rowView;
    }

    /**
     * The newest message must be a reply with a non-null inner response, or this chain throws; on
     * an empty list, get(-1) throws.
     */
    public void removeActions() {
        messages.get(messages.size() - 1)
                .response
                .getResponse()
                .removeActions();
    }
}
