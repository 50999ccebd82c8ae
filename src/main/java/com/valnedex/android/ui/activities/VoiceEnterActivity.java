/*
 * Runs speech recognition and echoes the result back as a toast and, when text-to-speech is ready,
 * as spoken output. Recognition starts once in onCreate and again on each button press. The button
 * stays disabled while a request is out, and onActivityResult re-enables it. The TextToSpeech
 * engine is created in onCreate and onRestart and shut down in onStop, with ttsReady tracking
 * whether it may be used.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class VoiceEnterActivity extends AppCompatActivity {
    public Button startButton;

    public TextToSpeech tts;
    /**
     * Set only by the asynchronous onInit callback on success and cleared in onStop; speak is
     * skipped while it is false.
     */
    public boolean ttsReady = false;

    public final void startRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // 418 must match the check in onActivityResult. ActivityNotFoundException is a
            // RuntimeException, so a device without a speech recognizer logs and re-enables the
            // button here.
            startActivityForResult(intent, 418);
        } catch (RuntimeException e) {
            Timber.e(e);
            startButton.setEnabled(true);
        }
    }

    public final void initTts() {
        tts = new TextToSpeech(VoiceEnterActivity.this,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // US English voice regardless of device locale.
                            tts.setLanguage(Locale.US);
                            ttsReady = true;
                        } else {
                            Timber.d("Can't initialize TextToSpeech");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 418 re-enables the button.
        if (requestCode == 418 && resultCode == RESULT_OK) {
            startButton.setEnabled(true);
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // The first entry of EXTRA_RESULTS is taken as the recognized text.
            String text = thingsYouSaid.get(0);

            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();


            if (ttsReady) {
                // QUEUE_FLUSH drops any speech still pending, so only the latest result is spoken,
                // prefixed with EET.
                tts.speak(String.format("EET %s", text), TextToSpeech.QUEUE_FLUSH, null);
            }

        } else if (requestCode == 418) {
            startButton.setEnabled(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_enter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        startButton = (Button) findViewById(R.id.button);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until a result for request 418 comes back.
                startButton.setEnabled(false);
                startRecognition();
            }
        });

        initTts();

        startRecognition();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Obrazovka EET hlasem");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop released the engine, so coming back to the screen needs a new one; onCreate
        // covers the first start.
        initTts();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop after the engine was already released. Clearing both the
        // field and the flag keeps onActivityResult from speaking through a shut-down engine.
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ttsReady = false;
        }
    }

}
