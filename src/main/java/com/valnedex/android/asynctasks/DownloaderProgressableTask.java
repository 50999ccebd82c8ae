/*
 * Downloads the first URL passed to execute with OkHttp, through Firebase Performance's wrapper,
 * into fileName inside the given directory, publishing progress after each chunk. The result is
 * true only when the body is read to its end and its length matches the announced content length,
 * or no length was announced. A non-200 status, cancellation, a length mismatch or an I/O error
 * give false. The progress and result callbacks do nothing here.
 */
package com.valnedex.android.asynctasks;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloaderProgressableTask extends AsyncTask<String, Long, Boolean> {

  /**
   * 50 MiB, that is 52,428,800 bytes.
   */
  public final int cacheSize = 50 * 1024 * 1024;
  public final File cacheDir;
  public final String fileName;
  public static final String TAG = DownloaderProgressableTask.class.getSimpleName();

  public DownloaderProgressableTask(File dir, String fileName) {
    cacheDir = dir;
    this.fileName = fileName;
  }

  @Override
  public Boolean doInBackground(String... mUrl) {
    int bufferSize = 1024 * 4;

    try {
      new Cache(cacheDir, cacheSize);

      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
              .url(mUrl[0])
              .get()
              .build();
      Call call = client.newCall(request);
      Response response = FirebasePerfOkHttpClient.execute(call);

      if (response.code() != HttpURLConnection.HTTP_OK) {
        response.close();
        return false;
      }

      InputStream input = null;
      File newbin = new File(cacheDir, fileName);
      // The output file is opened before reading starts and is not deleted on failure, so a
      // partial file can remain in cacheDir.
      FileOutputStream output = new FileOutputStream(newbin);
      try {
        InputStream is = response.body().byteStream();

        input = is;

        byte[] buffer = new byte[bufferSize];
        int bytesRead = 0;
        long readSoFar = 0;

        // contentLength is -1 when the server does not send it. The download then counts as
        // complete once the stream ends.
        long fileLength = response.body().contentLength();

        // Progress is always published as the triple of bytes read, total length and whole
        // percent; this first call reports zero bytes read.
        this.publishProgress(0l, fileLength, 0l);

        while ((bytesRead = is.read(buffer)) != -1) {

          output.write(buffer, 0, bytesRead);
          readSoFar += bytesRead;
          double percent = 0;
          if (readSoFar > 0) {
            // Example: 2,048 of 8,192 bytes gives 25.0, published as 25 because the cast
            // truncates.
            percent = (readSoFar * 100.0) / fileLength;
          }
          this.publishProgress(readSoFar, fileLength, (long) percent);

          // Cancellation is checked only after a chunk is written, so a read that blocks delays
          // it.
          if (isCancelled()) {
            return false;
          }
        }

        if (fileLength == -1 || fileLength == readSoFar) {
          return true;
        }
      } catch (IOException e) {
        return false;
      } finally {
        if (input != null) {
          input.close();
        }

        output.close();
      }

      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }

  }

  @Override
  public void onPostExecute(Boolean result) {
  }

  @Override
  public void onProgressUpdate(Long... progress) {
  }

}
