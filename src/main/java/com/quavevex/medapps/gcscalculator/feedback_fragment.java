/*
 * Collects free-text feedback and posts it with the stored email and hash. Send first needs an
 * active network and non-empty text, then shows a modal progress dialog until the server answers.
 * A reply whose "success" is true shows a thanks toast and asks the host to show home; a false
 * reply or unreadable reply shows an error toast and keeps the form. Cancel goes home directly.
 * The host activity must implement OnFragmentInteractionListner, which onAttach enforces.
 */
package com.quavevex.medapps.gcscalculator;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.AppController;
import com.quavevex.medapps.gcscalculator.database.RegistrationUtilDAO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class feedback_fragment extends Fragment implements View.OnClickListener {

    int fromrate;
    EditText etxtFeedback;
    RelativeLayout layoutbtnSend;
    RelativeLayout layoutbtnCancel;
    Button btnSend;
    Button btnCancel;

    TextView txtHeaderLabel;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListner mListener;
    RegistrationUtilDAO regdao;
    private ProgressDialog pDialog;

    public feedback_fragment() {
        // Required empty public constructor
    }

    public static feedback_fragment newInstance() {
        feedback_fragment fragment = new feedback_fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.feedback_fragment_layout, container, false);
        // Not cancelable by back or outside taps; only hideDialog closes it, on a reply or an
        // error.
        pDialog = new ProgressDialog(getContext(), R.style.WaitDialogStyle);
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        regdao = new RegistrationUtilDAO(getContext());

        txtHeaderLabel = (TextView) rootView.findViewById(R.id.txtHeaderLabel);
        etxtFeedback = (EditText) rootView.findViewById(R.id.etxtFeedback);

        layoutbtnSend = (RelativeLayout) rootView.findViewById(R.id.layoutbtnSend);
        layoutbtnCancel = (RelativeLayout) rootView.findViewById(R.id.layoutbtnCancel);
        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

        // The buttons and the layouts around them share one handler, so a tap on either counts.
        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        layoutbtnSend.setOnClickListener(this);
        layoutbtnCancel.setOnClickListener(this);
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Any host without the listener fails on attach with a RuntimeException.
        if (context instanceof OnFragmentInteractionListner) {
            mListener = (OnFragmentInteractionListner) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        if (v == btnCancel || v == layoutbtnCancel) {
            LoadHomeActivity();
        } else if (v == btnSend || v == layoutbtnSend) {
            // Connectivity is checked before the text, so offline with an empty field shows the
            // no-connection toast.
            if (!isNetworkAvailable()) {
                ShowToast(getResources().getString(R.string.no_connection), R.drawable.error_black);
            } else {
                // Only length is checked, so whitespace such as "  " is still sent.
                if (etxtFeedback.getText().length() > 0) {
                    SendFeedback();
                } else {
                    ShowToast(getResources().getString(R.string.write_feedback), R.drawable.feedback_black);
                }
            }
        }
    }


    /**
     * True when an active network reports connected; it does not test that the server can be
     * reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void SendFeedback() {
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_GET_INFO,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before the isAdded check, so the dialog closes even when the
                        // fragment is gone.
                        hideDialog();
                        // A reply that comes after the screen was left has nothing to show on.
                        if (!isAdded()) {
                            return;
                        }

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A reply without "success" or one that is not JSON, e.g. "ok", throws
                            // JSONException and shows the error toast.
                            boolean success = jObj.getBoolean("success");
                            if (success) {
                                ShowToast(getResources().getString(R.string.thanks_feedback), R.drawable.feedback_black);
                                LoadHomeActivity();
                            } else {
                                ShowToast(getResources().getString(R.string.error_occured), R.drawable.error_black);
                            }
                        } catch (JSONException e) {
                            ShowToast(getResources().getString(R.string.error_occured), R.drawable.error_black);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog; no toast is shown and the
                // typed text stays.
                hideDialog();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Email and hash come from RegistrationUtilDAO; the feedback is read from the
                // field when Volley builds the request body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", regdao.GetEmail());
                params.put("hash", regdao.GetHash());
                params.put("tag", "FEEDBACK");
                params.put("feedback", etxtFeedback.getText().toString());
                return params;
            }
        };
        // Each attempt waits up to 8000 ms, with Volley's default retries and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "send feedback");
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Shows a short toast from the custom layout with the given icon resource beside the message.
     */
    private void ShowToast(String tmsg, int resid) {
        LayoutInflater i = getLayoutInflater();
        View v = i.inflate(R.layout.custom_toast_view, null);
        Toast toast = new Toast(getContext());
        TextView txtmsg = (TextView) v.findViewById(R.id.txtToastText);
        ImageView iv = (ImageView) v.findViewById(R.id.imgToastImage);
        iv.setImageResource(resid);
        txtmsg.setText(tmsg);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Navigation is left to the host through onShowHome.
     */
    private void LoadHomeActivity() {
        mListener.onShowHome();

    }

}
