/*
 * Runs a chat screen against the REST chatbot endpoint. Each message is added to the adapter and
 * posted with the device language and a conversation id generated once in onCreate. Replies are
 * appended, and the newest one is kept in lastResponse. The Yes button applies the setting that
 * lastResponse suggests: it writes one typed value under the given key, or opens an activity. It
 * then removes the action buttons and, unless an activity was opened, adds a local confirmation
 * message. The No button only removes the actions. A failed request is logged and produces no
 * reply.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.adapters.ChatbotAdapter;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiChatbotRequest;
import com.valnedex.android.rest.models.ApiChatbotResponse;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.Locale;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ChatbotActivity extends AbstractActivity {
    public UUID conversationId;
    public EditText messageInput;
    public ListView messagesView;
    public ChatbotAdapter adapter;
    /**
     * Replaced by each reply, so Yes always applies the suggestion from the newest reply.
     */
    public ApiChatbotResponse lastResponse;

    public void onButtonNo(View v) {
        adapter.removeActions();
        adapter.notifyDataSetChanged();
    }

    /**
     * The link to open is read from the clicked view's tag.
     */
    public void onButtonOpenLink(View v) {
        final String url = (String) v.getTag();
        SimpleUtils.openLink(v.getContext(), url);
    }

    public void onButtonYes(View v) {
        // Expects lastResponse to have been set by an earlier reply.
        final ApiChatbotResponse.ApiChatbotResponsePref pref = lastResponse.getResponse().getPref();

        // With an empty key nothing is written, but the actions are still removed and the
        // confirmation is still shown.
        if (!TextUtils.isEmpty(pref.getPrefKey())) {
            final SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();

            // Only the first non-null value is written, checked in the order boolean, int, long,
            // string, then intent.
            if (pref.getPrefBool() != null) {
                editor.putBoolean(pref.getPrefKey(), pref.getPrefBool());
            }
            else if (pref.getPrefInt() != null) {
                editor.putInt(pref.getPrefKey(), pref.getPrefInt());
            }
            else if (pref.getPrefLong() != null) {
                editor.putLong(pref.getPrefKey(), pref.getPrefLong());
            }
            else if (pref.getPrefStr() != null) {
                editor.putString(pref.getPrefKey(), pref.getPrefStr());
            }
            else if (pref.getPrefIntent() != null) {
                // The activity is resolved from the class name in getPrefIntent. Returning here
                // skips editor.apply and the confirmation message.
                final Intent intent = new Intent(v.getContext(), SimpleUtils.getIntentActivityByClass(pref.getPrefIntent()));
                startActivity(intent);

                adapter.removeActions();
                return;
            }

            editor.apply();
        }

        adapter.removeActions();

        // The confirmation is a locally built response holding only the chatbot_applied text; it
        // never goes to the server.
        final ApiChatbotResponse response = new ApiChatbotResponse();
        final ApiChatbotResponse.ApiChatbotResponseEntity response_entity = new ApiChatbotResponse.ApiChatbotResponseEntity();
        response_entity.setContent(getString(R.string.chatbot_applied));
        response.setResponse(response_entity);
        adapter.add(response);

        // Scrolls to the newest item.
        messagesView.setSelection(messagesView.getCount() - 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatbot);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Generated once per activity instance, so every message sent from this screen shares one
        // conversation id.
        conversationId = SimpleUtils.generateUUIDwithAppVersion();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        messageInput = (EditText) findViewById(R.id.editText);
        messagesView = (ListView) findViewById(R.id.messages_view);

        adapter = new ChatbotAdapter(this);
        messagesView.setAdapter(adapter);

        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendMessage(messageInput);
                }

                // Every ENTER event, key down and key up, is consumed so the field gets no
                // newline. Sending happens only on ACTION_DOWN, so one press sends once.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void sendMessage(View v) {
        final String input_content = messageInput.getText().toString();

        // Empty input is ignored, while input of only spaces is still sent.
        if (input_content.length() > 0) {
            final ApiChatbotRequest request = new ApiChatbotRequest();
            request.setLang(Locale.getDefault().getLanguage());
            request.setMessage(input_content);
            request.setConversationId(conversationId.toString());

            adapter.add(request);
            // The input is cleared as soon as the message is queued locally, before any reply
            // arrives.
            messageInput.getText().clear();

            RestClient.get().getApiService().postChatbot(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiChatbotResponse>>() {
                    @Override
                    public Observable<? extends ApiChatbotResponse> call(Throwable throwable) {
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ApiChatbotResponse>() {
                    @Override
                    public void call(ApiChatbotResponse apiChatbotResponse) {
                        Timber.d("Response %s", apiChatbotResponse);

                        lastResponse = apiChatbotResponse;

                        adapter.add(apiChatbotResponse);
                        messagesView.setSelection(messagesView.getCount() - 1);
                    }
                });

        }
    }
}
