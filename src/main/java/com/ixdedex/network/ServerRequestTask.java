package com.ixdedex.network;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdedex.base.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Executes a request and keeps the parsed response
 */
public class ServerRequestTask extends AsyncTask {

    protected Context context;
    protected boolean authenticated;
    protected Map response;
    protected HttpURLConnection connection = null;
    boolean sessionCreated = false;
    protected String url;
    protected String sessionId;


    /**
     * The token is fixed here: the user token for authenticated requests, the stored API token
     * otherwise. Either may be null or empty, which fetch handles.
     */
    public ServerRequestTask(Context context, boolean authenticated) {
        response = new HashMap();
        this.context = context;
        this.authenticated = authenticated;

        if(authenticated) {
            sessionId = new UserAccount(this.context).getUserToken();
        } else {
            sessionId = new UserAccount(this.context).getApiToken();
        }

    }


    /**
     * Create a connection and execute a request with it
     * @return
     */
    public String executeRequest() {

        // Returns "Executed" or "Error". A null or empty URL, a null stream or any exception gives
        // "Error". The connection is disconnected on every path once it is opened.
        String state;

        if(url==null || url.equals("")) {
            state = "Error";
        } else {

            try {

                connection = (HttpURLConnection) HttpUtils.createConnection(url);

                final InputStream responseStream = HttpUtils.getResponseStream(connection, sessionId);

                if(responseStream!=null) {

                    // Parse the response into a map
                    Map data = MainActivity.objectMapper.readValue(responseStream, Map.class);

                    // A null parse keeps the previous map, which starts empty, so response is
                    // never null.
                    if(data!=null) {
                        response = data;
                    }

                    state = "Executed";

                } else {
                    state = "Error";
                }

            } catch (Exception e) {
                state = "Error";
            } finally {
                if(connection!=null) {
                    connection.disconnect();
                }
            }
        }

        return state;
    }


    /**
     * Runs the request in the background
     * @param urls
     */
    protected String fetch(String... urls) {

        String state;

        // Only the first URL is used. With none, url keeps its earlier value.
        if(urls.length > 0) {
            url = urls[0];
        }

        // An authenticated request without a token fails at once, with no network call. An
        // unauthenticated request without a token first fetches a new API token and flags it for
        // saving.
        if( (sessionId!=null && !sessionId.equals("")) || !authenticated) {

            if(!authenticated && (sessionId==null || sessionId.equals(""))) {
                // Obtain a new API token for the unauthenticated request
                sessionId = HttpUtils.fetchApiToken();
                sessionCreated = true;
            }

            state = executeRequest();

        } else {
            state = "Error";   // The session could not be prepared
        }

        return state;
    }


    /**
     * Saves a newly created API token
     * @param state
     */
    protected void saveSession(String state) {

        // Runs on the UI thread after doInBackground. state is not checked, so a newly fetched
        // token is saved even when the request failed.
        if(!authenticated && sessionCreated && sessionId!=null && !sessionId.equals("")) {
            new UserAccount(context).saveApiToken(sessionId);
        }
    }


    /**
     * Disconnect from the server
     * @param state
     */
    protected void disconnect(String state) {

        if(connection!=null) {
            connection.disconnect();
        }

    }


    /**
     * The TASK implementation methods call the above methods of this class
     * @param params
     * @return
     */
    @Override
    protected Object doInBackground(Object[] params) {

        return fetch(Arrays.copyOf(params, params.length, String[].class));
    }


    @Override
    protected void onCancelled(Object state) {

        // AsyncTask calls this instead of onPostExecute after cancellation, so a fetched token is
        // not saved in that case.
        disconnect((String) state);
    }


    @Override
    protected void onPostExecute(Object state) {

        saveSession((String) state);
    }



}
