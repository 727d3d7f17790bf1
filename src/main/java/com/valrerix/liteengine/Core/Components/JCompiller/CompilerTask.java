/*
 * AsyncTask whose background step walks the given strings and publishes a progress percentage per
 * item, then returns an empty string.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import android.os.AsyncTask;

public class CompilerTask extends AsyncTask<String, Integer, String> {

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected String doInBackground(String... strings) {

        int size = strings.length;

        for (int index = 0; index < size; index++) {

            String b = strings[index];

            // With 4 inputs this publishes 0, 25, 50 and 75; 100 is never reported, because index
            // stops at size minus one.
            this.publishProgress((int) (((float) index / (float) size) * 100));
        }

        return "";

    }

    protected void onPostExecute(Long result) {
    }
}
