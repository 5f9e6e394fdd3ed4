/*
 * Runs a five-step scoring wizard inside one fragment: step 1 picks ADULT or CHILD, steps 2 to 4
 * each pick one numbered response (1 to 4, 1 to 5 and 1 to 6), and step 5 shows their sum with one
 * of three result texts. All widgets send their clicks to the single onClick dispatcher. It moves
 * between panels through Set_Panel and the SetPanel_N helpers and records choices in person,
 * result_2, result_3 and result_4. Those fields are the shared state: SetPanel_2 to SetPanel_4
 * read person to pick adult or child wording, later panels echo earlier results, and a Next step
 * is refused while its result is still 0. Save opens a dialog that summarises the choices; once a
 * non-empty patient id is typed, it stores a Patient through AppUtilDAO and returns to step 1 with
 * the results cleared. The host activity must implement OnFragmentInteractionListner, because
 * onAttach rejects any other context and moving to steps 3 to 5 calls its onLoading.
 */
package com.quavevex.medapps.gcscalculator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;
import com.quavevex.medapps.gcscalculator.objects.Patient;

import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListner} interface
 * to handle interaction events.
 * Use the {@link main_fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class main_fragment extends Fragment implements View.OnClickListener {

    /**
     * Host callback set in onAttach and cleared in onDetach; onLoading dereferences it without a
     * null check, so it must only be called while the fragment is attached.
     */
    private OnFragmentInteractionListner mListener;
    /**
     * Created in onCreateView from the fragment's context and used only when the dialog's Save
     * succeeds.
     */
    AppUtilDAO appdao;
    //region -Layout-
    LinearLayout layoutPanel1, layoutPanel2, layoutPanel3, layoutPanel4, layoutPanel5;
    RelativeLayout layoutbtnNext1, layoutbtnBack2, layoutbtnNext2, layoutbtnBack3, layoutbtnNext3, layoutbtnBack4, layoutbtnNext4, layoutbtnBack5, layoutbtnSave5;
    Button btnNext1, btnBack2, btnNext2, btnBack3, btnNext3, btnBack4, btnNext4, btnBack5, btnSave5;
    LinearLayout layoutPanel2Response1, layoutPanel2Response2, layoutPanel2Response3, layoutPanel2Response4;
    TextView txtPanel2Response1, txtPanel2Response2, txtPanel2Response3, txtPanel2Response4;
    LinearLayout layoutPanel3Response1, layoutPanel3Response2, layoutPanel3Response3, layoutPanel3Response4, layoutPanel3Response5;
    TextView txtPanel3Response1, txtPanel3Response2, txtPanel3Response3, txtPanel3Response4, txtPanel3Response5;
    LinearLayout layoutPanel4Response1, layoutPanel4Response2, layoutPanel4Response3, layoutPanel4Response4, layoutPanel4Response5, layoutPanel4Response6;
    TextView txtPanel4Response1, txtPanel4Response2, txtPanel4Response3, txtPanel4Response4, txtPanel4Response5, txtPanel4Response6;
    LinearLayout layoutAdult, layoutChild;
    TextView txtAdult, txtChild;
    ImageView imgAdult, imgChild;
    TextView txtPanel2Result1, txtPanel2Result2, txtPanel2Result3;
    TextView txtPanel3Result1, txtPanel3Result2, txtPanel3Result3;
    TextView txtPanel4Result1, txtPanel4Result2, txtPanel4Result3;
    TextView txtPanel5Desc2, txtPanel5Result1, txtPanel5Result2, txtPanel5Result3, txtPanel5Result;
    ImageView imgbtnHome2, imgbtnHome3, imgbtnHome4, imgbtnHome5;
    //endregion
    //region -Variables-
    String person;
    /**
     * Chosen response number for steps 2, 3 and 4, and 0 meaning nothing chosen yet. The Next
     * handlers rely on that 0 to block progress. The values are summed on panel 5 and in the
     * dialog, and copied into the saved Patient. person holds "ADULT" or "CHILD" as set by
     * SetPanel_1.
     */
    int result_2, result_3, result_4;
    //endregion
    //region -Dialog-
    Dialog dlgSavePatient;
    /**
     * Dialog widgets stay null until ShowSaveDialog first runs; each call replaces them with the
     * views of the newly built dialog.
     */
    EditText etxtPatientId;
    /**
     * Read-only summary views in the dialog, filled from the three results and person at the
     * moment the dialog opens.
     */
    TextView txtPanelDesc2, txtPanelResult1, txtPanelResult2, txtPanelResult3, txtResponse2, txtResponse3, txtResponse4;
    /**
     * Cancel and Save containers and buttons in the dialog; both the layout and the button inside
     * it are wired to onClick, so a tap on either reaches the same branch.
     */
    RelativeLayout layoutbtnCancel, layoutbtnSave;
    Button btnCancel, btnSave;
    //endregion

    public main_fragment() {
        // Required empty public constructor
    }
    /**
     * Builds the fragment with no arguments Bundle; all state starts at field defaults and is set
     * up in onCreateView.
     */
    public static main_fragment newInstance() {
        main_fragment fragment = new main_fragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is restored from savedInstanceState; the wizard state lives only in instance
        // fields.
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.main_fragment_layout, container, false);
        // A new DAO is made each time the view is inflated, bound to the context current at that
        // moment.
        appdao = new AppUtilDAO(getContext());
        //region -Layout-
        layoutPanel1 = view.findViewById(R.id.layoutPanel1);
        // The five panel containers are shown one at a time by Set_Panel; the remaining lookups
        // below assume the layout defines every id, since each result is dereferenced at once.
        layoutPanel2 = view.findViewById(R.id.layoutPanel2);
        layoutPanel3 = view.findViewById(R.id.layoutPanel3);
        layoutPanel4 = view.findViewById(R.id.layoutPanel4);
        layoutPanel5 = view.findViewById(R.id.layoutPanel5);
        //region -Click-
        layoutPanel1.setOnClickListener(this);
        // The panels themselves also use this fragment as listener; onClick has no branch for
        // them, so a tap on a panel background does nothing.
        layoutPanel2.setOnClickListener(this);
        layoutPanel3.setOnClickListener(this);
        layoutPanel4.setOnClickListener(this);
        layoutPanel5.setOnClickListener(this);
        //endregion
        //region Panel 1
        layoutAdult = view.findViewById(R.id.layoutAdult);
        layoutChild = view.findViewById(R.id.layoutChild);
        // The container, label and image for each person choice all register the same listener, so
        // tapping any of the three selects that person.
        layoutAdult.setOnClickListener(this);
        layoutChild.setOnClickListener(this);
        txtAdult = view.findViewById(R.id.txtAdult);
        txtChild = view.findViewById(R.id.txtChild);
        txtAdult.setOnClickListener(this);
        txtChild.setOnClickListener(this);
        imgAdult = view.findViewById(R.id.imgAdult);
        imgChild = view.findViewById(R.id.imgChild);
        imgAdult.setOnClickListener(this);
        imgChild.setOnClickListener(this);
        //endregion
        //region Panel 2-4
        txtPanel2Result1 = view.findViewById(R.id.txtPanel2Result1);
        // Three result slots per panel, for the step 2, 3 and 4 values; each SetPanel_N fills
        // earlier slots from the fields, the current slot from its argument, and shows "?" for the
        // rest.
        txtPanel2Result2 = view.findViewById(R.id.txtPanel2Result2);
        txtPanel2Result3 = view.findViewById(R.id.txtPanel2Result3);
        txtPanel3Result1 = view.findViewById(R.id.txtPanel3Result1);
        txtPanel3Result2 = view.findViewById(R.id.txtPanel3Result2);
        txtPanel3Result3 = view.findViewById(R.id.txtPanel3Result3);
        txtPanel4Result1 = view.findViewById(R.id.txtPanel4Result1);
        txtPanel4Result2 = view.findViewById(R.id.txtPanel4Result2);
        txtPanel4Result3 = view.findViewById(R.id.txtPanel4Result3);
        //endregion
        //region Layout Navigation NEXT & BACK
        layoutbtnNext1 = view.findViewById(R.id.layoutbtnNext1);
        // Each Next or Back is a container plus a button inside it, and onClick treats both as the
        // same action.
        layoutbtnBack2 = view.findViewById(R.id.layoutbtnBack2);
        layoutbtnNext2 = view.findViewById(R.id.layoutbtnNext2);
        layoutbtnBack3 = view.findViewById(R.id.layoutbtnBack3);
        layoutbtnNext3 = view.findViewById(R.id.layoutbtnNext3);
        layoutbtnBack4 = view.findViewById(R.id.layoutbtnBack4);
        layoutbtnNext4 = view.findViewById(R.id.layoutbtnNext4);
        layoutbtnBack5 = view.findViewById(R.id.layoutbtnBack5);
        layoutbtnSave5 = view.findViewById(R.id.layoutbtnSave5);
        //region Click
        layoutbtnNext1.setOnClickListener(this);
        // Registering both container and button means a tap on the padding around the button still
        // navigates.
        layoutbtnBack2.setOnClickListener(this);
        layoutbtnNext2.setOnClickListener(this);
        layoutbtnBack3.setOnClickListener(this);
        layoutbtnNext3.setOnClickListener(this);
        layoutbtnBack4.setOnClickListener(this);
        layoutbtnNext4.setOnClickListener(this);
        layoutbtnBack5.setOnClickListener(this);
        layoutbtnSave5.setOnClickListener(this);
        //endregion
        //region Buttons NEXT & BACK
        btnNext1 = view.findViewById(R.id.btnNext1);
        btnBack2 = view.findViewById(R.id.btnBack2);
        btnNext2 = view.findViewById(R.id.btnNext2);
        btnBack3 = view.findViewById(R.id.btnBack3);
        btnNext3 = view.findViewById(R.id.btnNext3);
        btnBack4 = view.findViewById(R.id.btnBack4);
        btnNext4 = view.findViewById(R.id.btnNext4);
        btnBack5 = view.findViewById(R.id.btnBack5);
        btnSave5 = view.findViewById(R.id.btnSave5);
        //region Click
        btnNext1.setOnClickListener(this);
        btnBack2.setOnClickListener(this);
        btnNext2.setOnClickListener(this);
        btnBack3.setOnClickListener(this);
        btnNext3.setOnClickListener(this);
        btnBack4.setOnClickListener(this);
        btnNext4.setOnClickListener(this);
        btnBack5.setOnClickListener(this);
        btnSave5.setOnClickListener(this);
        //endregion
        //endregion
        //endregion
        //region btnHome
        imgbtnHome2 = view.findViewById(R.id.imgbtnHome2);
        // Home icons exist on panels 2 to 5 only; panel 1 has none.
        imgbtnHome3 = view.findViewById(R.id.imgbtnHome3);
        imgbtnHome4 = view.findViewById(R.id.imgbtnHome4);
        imgbtnHome5 = view.findViewById(R.id.imgbtnHome5);
        imgbtnHome2.setOnClickListener(this);
        imgbtnHome3.setOnClickListener(this);
        imgbtnHome4.setOnClickListener(this);
        imgbtnHome5.setOnClickListener(this);
        //endregion
        //region OnClick - Response
        //Panel 2
        layoutPanel2Response1 = view.findViewById(R.id.layoutPanel2Response1);
        // Response rows for step 2; each row and its label are matched together in onClick, and
        // the label text is set later from adult or child strings by SetPanel_2.
        layoutPanel2Response2 = view.findViewById(R.id.layoutPanel2Response2);
        layoutPanel2Response3 = view.findViewById(R.id.layoutPanel2Response3);
        layoutPanel2Response4 = view.findViewById(R.id.layoutPanel2Response4);
        layoutPanel2Response1.setOnClickListener(this);
        layoutPanel2Response2.setOnClickListener(this);
        layoutPanel2Response3.setOnClickListener(this);
        layoutPanel2Response4.setOnClickListener(this);
        txtPanel2Response1 = view.findViewById(R.id.txtPanel2Response1);
        txtPanel2Response2 = view.findViewById(R.id.txtPanel2Response2);
        txtPanel2Response3 = view.findViewById(R.id.txtPanel2Response3);
        txtPanel2Response4 = view.findViewById(R.id.txtPanel2Response4);
        txtPanel2Response1.setOnClickListener(this);
        txtPanel2Response2.setOnClickListener(this);
        txtPanel2Response3.setOnClickListener(this);
        txtPanel2Response4.setOnClickListener(this);
        //Panel 3
        layoutPanel3Response1 = view.findViewById(R.id.layoutPanel3Response1);
        // Step 3 has five response rows, one more than step 2, matching the 1 to 5 range that
        // result_3 can take.
        layoutPanel3Response2 = view.findViewById(R.id.layoutPanel3Response2);
        layoutPanel3Response3 = view.findViewById(R.id.layoutPanel3Response3);
        layoutPanel3Response4 = view.findViewById(R.id.layoutPanel3Response4);
        layoutPanel3Response5 = view.findViewById(R.id.layoutPanel3Response5);
        layoutPanel3Response1.setOnClickListener(this);
        layoutPanel3Response2.setOnClickListener(this);
        layoutPanel3Response3.setOnClickListener(this);
        layoutPanel3Response4.setOnClickListener(this);
        layoutPanel3Response5.setOnClickListener(this);
        txtPanel3Response1 = view.findViewById(R.id.txtPanel3Response1);
        txtPanel3Response2 = view.findViewById(R.id.txtPanel3Response2);
        txtPanel3Response3 = view.findViewById(R.id.txtPanel3Response3);
        txtPanel3Response4 = view.findViewById(R.id.txtPanel3Response4);
        txtPanel3Response5 = view.findViewById(R.id.txtPanel3Response5);
        txtPanel3Response1.setOnClickListener(this);
        txtPanel3Response2.setOnClickListener(this);
        txtPanel3Response3.setOnClickListener(this);
        txtPanel3Response4.setOnClickListener(this);
        txtPanel3Response5.setOnClickListener(this);
        //Panel 4
        layoutPanel4Response1 = view.findViewById(R.id.layoutPanel4Response1);
        // Step 4 has six response rows, so result_4 ranges from 1 to 6.
        layoutPanel4Response2 = view.findViewById(R.id.layoutPanel4Response2);
        layoutPanel4Response3 = view.findViewById(R.id.layoutPanel4Response3);
        layoutPanel4Response4 = view.findViewById(R.id.layoutPanel4Response4);
        layoutPanel4Response5 = view.findViewById(R.id.layoutPanel4Response5);
        layoutPanel4Response6 = view.findViewById(R.id.layoutPanel4Response6);
        layoutPanel4Response1.setOnClickListener(this);
        layoutPanel4Response2.setOnClickListener(this);
        layoutPanel4Response3.setOnClickListener(this);
        layoutPanel4Response4.setOnClickListener(this);
        layoutPanel4Response5.setOnClickListener(this);
        layoutPanel4Response6.setOnClickListener(this);
        txtPanel4Response1 = view.findViewById(R.id.txtPanel4Response1);
        txtPanel4Response2 = view.findViewById(R.id.txtPanel4Response2);
        txtPanel4Response3 = view.findViewById(R.id.txtPanel4Response3);
        txtPanel4Response4 = view.findViewById(R.id.txtPanel4Response4);
        txtPanel4Response5 = view.findViewById(R.id.txtPanel4Response5);
        txtPanel4Response6 = view.findViewById(R.id.txtPanel4Response6);
        txtPanel4Response1.setOnClickListener(this);
        txtPanel4Response2.setOnClickListener(this);
        txtPanel4Response3.setOnClickListener(this);
        txtPanel4Response4.setOnClickListener(this);
        txtPanel4Response5.setOnClickListener(this);
        txtPanel4Response6.setOnClickListener(this);
        //endregion
        //endregion
        //region Panel5
        txtPanel5Desc2 = view.findViewById(R.id.txtPanel5Desc2);
        // Panel 5 views show the total, the three step values and the result text chosen by
        // SetPanel_5.
        txtPanel5Result1 = view.findViewById(R.id.txtPanel5Result1);
        txtPanel5Result2 = view.findViewById(R.id.txtPanel5Result2);
        txtPanel5Result3 = view.findViewById(R.id.txtPanel5Result3);
        txtPanel5Result = view.findViewById(R.id.txtPanel5Result);
        //endregion

        Set_Panel(1);
        // This must run before any of SetPanel_2 to SetPanel_4, because they call person.equals
        // and person is null until SetPanel_1 assigns it. It also shows panel 1 again and draws
        // ADULT as the default highlight.
        SetPanel_1("ADULT");
        return view;
    }
    /**
     * Picks the flag-taking Html.fromHtml overload with legacy mode on Android N and later, and
     * the older single-argument overload on earlier versions.
     */
    public static Spanned fromHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(text);
    }
    //region -OnClick-
    @Override
    public void onClick(View v) {
        //region -Select Person-
        if (v == layoutAdult || v == txtAdult || v == imgAdult)
        {
            // Clicks are matched by object identity against the stored views, in order, and the
            // first match wins; a view with no branch, such as a panel container, falls through
            // and does nothing. Here the adult choice redraws panel 1 and sets person.
            SetPanel_1("ADULT");
        }
        else if (v == layoutChild || v == txtChild || v == imgChild)
        {
            // Choosing CHILD changes only person and the highlight; results already stored are not
            // touched.
            SetPanel_1("CHILD");
        }
        //endregion
        //region -Navigation-//Next
        else if (v == layoutbtnNext1 || v == btnNext1) {
            //region -Go Panel2-
            Set_Panel(2);
            // Step 2 opens with no highlight and "?" in its slot, which matches result_2 because
            // the Back2, Home, Cancel and Save branches reset it to 0 before returning to panel 1.
            SetPanel_2(0);
            //endregion
        }
        else if (v == layoutbtnNext2 || v == btnNext2) {
            //region -Go Panel3-
            if (result_2 == 0) {
                // A result of 0 means no response was tapped on this panel, so a toast is shown
                // and the panel stays.
                ShowToast(getResources().getString(R.string.select_response), R.drawable.error_black);
            } else {
                Set_Panel(3);
                SetPanel_3(0);
                // The host is notified only after the new panel is shown; moving from step 1 to
                // step 2 does not call onLoading.
                onLoading();
            }
            //endregion
        }
        else if (v == layoutbtnNext3 || v == btnNext3)
        {
            //region -Go Panel4-
            if (result_3 == 0){
                // Same guard for step 3: result_3 is 0 until a step 3 row is tapped, and Back3 or
                // Home resets it.
                ShowToast(getResources().getString(R.string.select_response), R.drawable.error_black);
            }
            else{
                Set_Panel(4);
                SetPanel_4(0);
                // SetPanel_4(0) shows the earlier results in slots 1 and 2, while step 4 starts
                // blank with result_4 still 0.
                onLoading();
            }
            //endregion
        }
        else if (v == layoutbtnNext4 || v == btnNext4)
        {
            //region -Go Panel5-
            if (result_4 == 0){
                ShowToast(getResources().getString(R.string.select_response), R.drawable.error_black);
            }
            else{
                Set_Panel(5);
                // Passes the three fields as arguments; SetPanel_5 also reads the same fields
                // directly for the per-step slots, so both views of the numbers agree.
                SetPanel_5(result_2, result_3, result_4);
                onLoading();
            }
            //endregion
        }
        else if (v == layoutbtnSave5 || v == btnSave5)
        {
            //region -Save Record-
            //region -Open Dialog-
            ShowSaveDialog();
            //endregion
            //endregion
        }
        //endregion
        //region -Back-
        else if (v == layoutbtnBack2 || v == btnBack2)
        {
            //region -Go Panel1-
            Set_Panel(1);
            // Going back to step 1 keeps the chosen person highlighted but discards the step 2
            // choice, so the user must pick it again after Next.
            SetPanel_1(person);
            result_2 =0;
            //endregion
        }
        else if (v == layoutbtnBack3 || v == btnBack3)
        {
            //region -Go Panel2-
            Set_Panel(2);
            // Panel 2 is redrawn with its previous choice still highlighted. Step 3 is cleared so
            // that Next2 later opens step 3 blank, and result_3 agrees with that.
            SetPanel_2(result_2);
            result_3 = 0;
            //endregion
        }
        else if (v == layoutbtnBack4 || v == btnBack4)
        {
            //region -Go Panel3-
            Set_Panel(3);
            // Same pattern one step later: step 3 keeps its highlight, step 4 is cleared.
            SetPanel_3(result_3);
            result_4 = 0;
            //endregion
        }
        else if (v == layoutbtnBack5 || v == btnBack5)
        {
            //region -Go Panel4-
            Set_Panel(4);
            // result_4 is kept here, unlike the other Back branches, so Next4 can be pressed again
            // right away without choosing anew.
            SetPanel_4(result_4);
            //endregion
        }
        //endregion
        //region -Home-
        else if (v == imgbtnHome2
                || v == imgbtnHome3
                || v == imgbtnHome4
                || v == imgbtnHome5)
        {
            //region -Home-
            Set_Panel(1);
            // Home clears all three results but not person, and it does not redraw panel 1, so the
            // previous adult or child highlight stays. The panels for steps 2 to 4 are blanked
            // later, when each Next calls its SetPanel_N with 0.
            result_2 = 0;
            result_3 = 0;
            result_4 = 0;
            //endregion
        }
        //endregion
        //region -Response-
        //region -Panel2-
        else if (v == layoutPanel2Response1 || v == txtPanel2Response1) {
            // SetPanel_2 draws from its argument and never reads result_2, so the call and the
            // assignment could swap. Tapping row 3, for example, highlights row 3, puts "3" in the
            // first slot and stores 3.
            SetPanel_2(1);
            result_2 = 1;
        } else if (v == layoutPanel2Response2 || v == txtPanel2Response2) {
            SetPanel_2(2);
            result_2 = 2;
        } else if (v == layoutPanel2Response3 || v == txtPanel2Response3) {
            SetPanel_2(3);
            result_2 = 3;
        } else if (v == layoutPanel2Response4 || v == txtPanel2Response4) {
            SetPanel_2(4);
            result_2 = 4;
        }
        //endregion
        //region -Panel3-
        else if (v == layoutPanel3Response1 || v == txtPanel3Response1) {
            // SetPanel_3 reads result_2 for its first slot but not result_3, so storing the choice
            // after the redraw is enough.
            SetPanel_3(1);
            result_3 = 1;
        } else if (v == layoutPanel3Response2 || v == txtPanel3Response2) {
            SetPanel_3(2);
            result_3 = 2;
        } else if (v == layoutPanel3Response3 || v == txtPanel3Response3) {
            SetPanel_3(3);
            result_3 = 3;
        } else if (v == layoutPanel3Response4 || v == txtPanel3Response4) {
            SetPanel_3(4);
            result_3 = 4;
        } else if (v == layoutPanel3Response5 || v == txtPanel3Response5) {
            SetPanel_3(5);
            result_3 = 5;
        }
        //endregion
        //region Panel4
        else if (v == layoutPanel4Response1 || v == txtPanel4Response1) {
            // SetPanel_4 reads result_2 and result_3 for its first two slots and takes the step 4
            // value only from its argument.
            SetPanel_4(1);
            result_4 = 1;
        } else if (v == layoutPanel4Response2 || v == txtPanel4Response2) {
            SetPanel_4(2);
            result_4 = 2;
        } else if (v == layoutPanel4Response3 || v == txtPanel4Response3) {
            SetPanel_4(3);
            result_4 = 3;
        } else if (v == layoutPanel4Response4 || v == txtPanel4Response4) {
            SetPanel_4(4);
            result_4 = 4;
        } else if (v == layoutPanel4Response5 || v == txtPanel4Response5) {
            SetPanel_4(5);
            result_4 = 5;
        } else if (v == layoutPanel4Response6 || v == txtPanel4Response6) {
            SetPanel_4(6);
            result_4 = 6;
        }
        //endregion
        //endregion
        //region -Dialog-
        else if (v == layoutbtnCancel || v == btnCancel)
        {
            // dlgSavePatient is assigned only in ShowSaveDialog. The Cancel views also only exist
            // after it runs, so this branch cannot match before then.
            if (dlgSavePatient!= null) {
                dlgSavePatient.dismiss();
            }
            // Cancel discards the whole run: the dialog closes and the wizard returns to step 1
            // with all results 0, and person stays as chosen.
            Set_Panel(1);
            result_2 = 0;
            result_3 = 0;
            result_4 = 0;
        }
        else if (v == layoutbtnSave || v == btnSave)
        {
            // A new Patient is built from the shared state at the moment Save is tapped, so the
            // stored values are those shown in the dialog.
            Patient p = new Patient();
            p.setPerson(person);
            // EditText text converted with toString is never null, so the later check only rejects
            // an empty entry; a single space, for example, counts as a valid id.
            p.setPatient_id(etxtPatientId.getText().toString());
            p.setE(result_2);
            p.setV(result_3);
            p.setM(result_4);

            // Creation time is the device clock at the moment Save is tapped.
            p.setCreatedOn(new Date());

            if (!isNullOrEmpty(p.getPatient_id())){
                // The dialog closes and the state is cleared only after RegisterPatient returns,
                // so leaving the current run depends on the store call completing.
                appdao.RegisterPatient(p);
                dlgSavePatient.dismiss();
                Set_Panel(1);
                result_2 =0;
                result_3 =0;
                result_4 = 0;
            }
            else{
                // On an empty id the dialog stays open with the results intact, so the user can
                // type an id and press Save again.
                ShowToast(getResources().getString(R.string.enter_patient_id), R.drawable.error_black);
            }
        }
        //endregion
    }

    //endregion
    //region -nullOrEmpty-
    public static boolean isNullOrEmpty(String value)
    {
        // Treats null and "" alike; any other string, including whitespace only, returns false.
        if (value == null || value.isEmpty()) {
            return true;
        }
        return false;
    }
    //endregion
    //region -Methods-
    //region -ShowToast-
    private void ShowToast(String message, int drawable)
    {
        // Inflated with a null parent, so the toast view is built fresh on each call and attached
        // only through setView.
        View layout = getLayoutInflater().inflate(R.layout.custom_toast_view, null);
        Toast toast = new Toast(getContext());
        TextView txtText = layout.findViewById(R.id.txtToastText);
        ImageView imgToast = layout.findViewById(R.id.imgToastImage);
        // The icon is a drawable resource id chosen by the caller; every caller in this file
        // passes the same error icon.
        imgToast.setImageResource(drawable);
        txtText.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }
    //endregion
    //region -Set Panel-
    //region -Panel-
    private void Set_Panel(int PanelNo){
        // Hiding all five first means exactly one panel is visible for PanelNo 1 to 5; any other
        // number leaves every panel hidden.
        layoutPanel1.setVisibility(View.GONE);
        layoutPanel2.setVisibility(View.GONE);
        layoutPanel3.setVisibility(View.GONE);
        layoutPanel4.setVisibility(View.GONE);
        layoutPanel5.setVisibility(View.GONE);
        if (PanelNo == 1){
            //region -Panel 1-
            layoutPanel1.setVisibility(View.VISIBLE);
            //endregion
        }
        else if (PanelNo == 2){
            //region -Panel 2-
            layoutPanel2.setVisibility(View.VISIBLE);
            //endregion
        }
        else if (PanelNo == 3){
            //region -Panel 3-
            layoutPanel3.setVisibility(View.VISIBLE);
            //endregion
        }
        else if (PanelNo == 4){
            //region -Panel 4-
            layoutPanel4.setVisibility(View.VISIBLE);
            //endregion
        }
        else if (PanelNo == 5){
            //region -Panel 5-
            layoutPanel5.setVisibility(View.VISIBLE);
            //endregion
        }
    }
    //endregion
    //region -Panel1-
    private void SetPanel_1(String adult_or_child){
        Set_Panel(1);
        // Only the exact string "ADULT" selects adult; any other non-null value is treated as
        // CHILD. A null argument throws from equals.
        if (adult_or_child.equals("ADULT")) {
            person = "ADULT";

            // The active frame, white text and active image mark the selected choice, and the
            // other choice gets the inactive look, so exactly one of the two appears selected.
            layoutAdult.setBackgroundResource(R.drawable.active_frame);
            layoutChild.setBackgroundResource(R.drawable.deactive_frame);
            txtAdult.setTextColor(getResources().getColor(R.color.white));
            txtChild.setTextColor(getResources().getColor(R.color.black));
            imgAdult.setImageResource(R.drawable.adult_active);
            imgChild.setImageResource(R.drawable.child_deactive);
        }
        else{
            person = "CHILD";

            layoutAdult.setBackgroundResource(R.drawable.deactive_frame);
            layoutChild.setBackgroundResource(R.drawable.active_frame);
            txtAdult.setTextColor(getResources().getColor(R.color.black));
            txtChild.setTextColor(getResources().getColor(R.color.white));
            imgAdult.setImageResource(R.drawable.adult_deactive);
            imgChild.setImageResource(R.drawable.child_active);
        }
    }
    /**
     * Same as SetPanel_1("ADULT"): it also shows panel 1 and sets person, and it does not touch
     * the results.
     */
    private void Reset_Panel_1(){
        SetPanel_1("ADULT");
    }
    //endregion
    //region -Panel2-
    private void SetPanel_2(int res){
        //region -Text-
        if (person.equals("ADULT")) {
            // The row labels are reloaded on every call, so switching person on panel 1 changes
            // the wording the next time step 2 is drawn.
            txtPanel2Response1.setText(getResources().getString(R.string.adult_P2_1));
            txtPanel2Response2.setText(getResources().getString(R.string.adult_P2_2));
            txtPanel2Response3.setText(getResources().getString(R.string.adult_P2_3));
            txtPanel2Response4.setText(getResources().getString(R.string.adult_P2_4));
        }
        else{
            txtPanel2Response1.setText(getResources().getString(R.string.child_P2_1));
            txtPanel2Response2.setText(getResources().getString(R.string.child_P2_2));
            txtPanel2Response3.setText(getResources().getString(R.string.child_P2_3));
            txtPanel2Response4.setText(getResources().getString(R.string.child_P2_4));
        }
        //endregion

        Set_Panel(2);
        // Every row is first set back to inactive, so the highlight from an earlier tap does not
        // remain next to the new one.
        layoutPanel2Response1.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel2Response2.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel2Response3.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel2Response4.setBackgroundResource(R.drawable.deactive_response);
        // Slots 2 and 3 always show "?" on this panel because steps 3 and 4 come later.
        txtPanel2Result1.setText("?");
        txtPanel2Result2.setText("?");
        txtPanel2Result3.setText("?");
        // Values 1 to 4 highlight the matching row and write that number in slot 1. Values 0 or
        // out of range leave everything inactive, which is how SetPanel_2(0) blanks the panel.
        switch (res) {
            //region -Response -
            case 1:
                layoutPanel2Response1.setBackgroundResource(R.drawable.active_response);
                txtPanel2Result1.setText(String.valueOf(res));
                break;
            case 2:
                layoutPanel2Response2.setBackgroundResource(R.drawable.active_response);
                txtPanel2Result1.setText(String.valueOf(res));
                break;
            case 3:
                layoutPanel2Response3.setBackgroundResource(R.drawable.active_response);
                txtPanel2Result1.setText(String.valueOf(res));
                break;
            case 4:
                layoutPanel2Response4.setBackgroundResource(R.drawable.active_response);
                txtPanel2Result1.setText(String.valueOf(res));
                break;
            //endregion
            default:
                layoutPanel2Response1.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel2Response2.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel2Response3.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel2Response4.setBackgroundResource(R.drawable.deactive_response);
                txtPanel2Result1.setText("?");
                break;
        }
    }
    /**
     * Blanks step 2 and shows panel 2; it does not reset result_2, so a caller must clear that
     * separately to stay consistent.
     */
    private void Reset_Panel_2(){
        SetPanel_2(0);
    }
    //endregion
    //region -Panel3-
    private void SetPanel_3(int res){
        // Here the panel is shown before the labels are set, the reverse of SetPanel_2; the order
        // has no effect because all updates happen before the next redraw.
        Set_Panel(3);

        //region -Text-
        if (person.equals("ADULT")) {
            // Adult and child wordings differ only in text; both sets have five rows, so the
            // response numbers mean the same position either way.
            txtPanel3Response1.setText(getResources().getString(R.string.adult_P3_1));
            txtPanel3Response2.setText(getResources().getString(R.string.adult_P3_2));
            txtPanel3Response3.setText(getResources().getString(R.string.adult_P3_3));
            txtPanel3Response4.setText(getResources().getString(R.string.adult_P3_4));
            txtPanel3Response5.setText(getResources().getString(R.string.adult_P3_5));
        }
        else{
            txtPanel3Response1.setText(getResources().getString(R.string.child_P3_1));
            txtPanel3Response2.setText(getResources().getString(R.string.child_P3_2));
            txtPanel3Response3.setText(getResources().getString(R.string.child_P3_3));
            txtPanel3Response4.setText(getResources().getString(R.string.child_P3_4));
            txtPanel3Response5.setText(getResources().getString(R.string.child_P3_5));
        }
        //endregion

        layoutPanel3Response1.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel3Response2.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel3Response3.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel3Response4.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel3Response5.setBackgroundResource(R.drawable.deactive_response);
        // Slot 1 echoes the stored step 2 choice; if step 2 was never made it shows "0", which the
        // Next2 guard prevents in normal navigation.
        txtPanel3Result1.setText(String.valueOf(result_2));
        txtPanel3Result2.setText("?");
        txtPanel3Result3.setText("?");
        // Values 1 to 5 highlight the row and fill slot 2, and 0 or anything else leaves "?".
        // Back4, for example, passes result_3 = 4, which restores row 4 and shows "4".
        switch (res) {
            //region -Response -
            case 1:
                layoutPanel3Response1.setBackgroundResource(R.drawable.active_response);
                txtPanel3Result2.setText(String.valueOf(res));
                break;
            case 2:
                layoutPanel3Response2.setBackgroundResource(R.drawable.active_response);
                txtPanel3Result2.setText(String.valueOf(res));
                break;
            case 3:
                layoutPanel3Response3.setBackgroundResource(R.drawable.active_response);
                txtPanel3Result2.setText(String.valueOf(res));
                break;
            case 4:
                layoutPanel3Response4.setBackgroundResource(R.drawable.active_response);
                txtPanel3Result2.setText(String.valueOf(res));
                break;
            case 5:
                layoutPanel3Response5.setBackgroundResource(R.drawable.active_response);
                txtPanel3Result2.setText(String.valueOf(res));
                break;
            //endregion
            default:
                layoutPanel3Response1.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel3Response2.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel3Response3.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel3Response4.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel3Response5.setBackgroundResource(R.drawable.deactive_response);
                txtPanel3Result2.setText("?");
                break;
        }
    }
    /**
     * Blanks step 3 without touching result_3, the same as Reset_Panel_2 one step later.
     */
    private void Reset_Panel_3(){
        SetPanel_3(0);
    }
    //endregion
    //region -Panel4-
    private void SetPanel_4(int res){
        // Shows panel 4 first; the labels and slots are then filled in the same way as on panel 3.
        Set_Panel(4);

        //region -Text-
        if (person.equals("ADULT")) {
            // Six rows per wording, matching the 1 to 6 range of result_4.
            txtPanel4Response1.setText(getResources().getString(R.string.adult_P4_1));
            txtPanel4Response2.setText(getResources().getString(R.string.adult_P4_2));
            txtPanel4Response3.setText(getResources().getString(R.string.adult_P4_3));
            txtPanel4Response4.setText(getResources().getString(R.string.adult_P4_4));
            txtPanel4Response5.setText(getResources().getString(R.string.adult_P4_5));
            txtPanel4Response6.setText(getResources().getString(R.string.adult_P4_6));
        }
        else{
            txtPanel4Response1.setText(getResources().getString(R.string.child_P4_1));
            txtPanel4Response2.setText(getResources().getString(R.string.child_P4_2));
            txtPanel4Response3.setText(getResources().getString(R.string.child_P4_3));
            txtPanel4Response4.setText(getResources().getString(R.string.child_P4_4));
            txtPanel4Response5.setText(getResources().getString(R.string.child_P4_5));
            txtPanel4Response6.setText(getResources().getString(R.string.child_P4_6));
        }
        //endregion

        layoutPanel4Response1.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel4Response2.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel4Response3.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel4Response4.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel4Response5.setBackgroundResource(R.drawable.deactive_response);
        layoutPanel4Response6.setBackgroundResource(R.drawable.deactive_response);
        // Slots 1 and 2 come from the stored step 2 and 3 choices, and only slot 3 depends on the
        // argument.
        txtPanel4Result1.setText(String.valueOf(result_2));
        txtPanel4Result2.setText(String.valueOf(result_3));
        txtPanel4Result3.setText("?");
        // Values 1 to 6 highlight the row and fill slot 3. Back5 passes the kept result_4, so for
        // example 5 restores row 5 with "5".
        switch (res) {
            //region -Response -
            case 1:
                layoutPanel4Response1.setBackgroundResource(R.drawable.active_response);
                txtPanel4Result3.setText(String.valueOf(res));
                break;
            case 2:
                layoutPanel4Response2.setBackgroundResource(R.drawable.active_response);
                txtPanel4Result3.setText(String.valueOf(res));
                break;
            case 3:
                layoutPanel4Response3.setBackgroundResource(R.drawable.active_response);
                txtPanel4Result3.setText(String.valueOf(res));
                break;
            case 4:
                layoutPanel4Response4.setBackgroundResource(R.drawable.active_response);
                txtPanel4Result3.setText(String.valueOf(res));
                break;
            case 5:
                layoutPanel4Response5.setBackgroundResource(R.drawable.active_response);
                txtPanel4Result3.setText(String.valueOf(res));
                break;
            case 6:
                layoutPanel4Response6.setBackgroundResource(R.drawable.active_response);
                txtPanel4Result3.setText(String.valueOf(res));
                break;
            //endregion
            default:
                layoutPanel4Response1.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel4Response2.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel4Response3.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel4Response4.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel4Response5.setBackgroundResource(R.drawable.deactive_response);
                layoutPanel4Response6.setBackgroundResource(R.drawable.deactive_response);
                txtPanel4Result3.setText("?");
                break;
        }
    }
    /**
     * Blanks step 4 and shows panel 4, leaving result_4 as it was.
     */
    private void Reset_Panel_4(){
        SetPanel_4(0);
    }
    //endregion
    //region -Panel5-
    private void SetPanel_5(int res2, int res3, int res4){
        // Through Next4 each argument is at least 1, so the total shown is between 3 and 15.
        Set_Panel(5);
        // The total text uses the arguments while the three slots below use the fields; onClick
        // passes the fields themselves, so the two agree.
        txtPanel5Desc2.setText(String.valueOf(res2+res3+res4));
        txtPanel5Result1.setText(String.valueOf(result_2));
        txtPanel5Result2.setText(String.valueOf(result_3));
        txtPanel5Result3.setText(String.valueOf(result_4));
        // The thresholds are checked from the top: a total of 12 or more gives the first text, 9
        // to 11 the second, and 8 or less the third. For example, 4+5+6 = 15 gives the first,
        // 2+3+4 = 9 gives the second, and 1+1+1 = 3 gives the third.
        if ((res2+res3+res4) >= 12){
            //region -Severity 1-
            txtPanel5Result.setText(getResources().getString(R.string.Panel5Results1));
            //endregion
        }
        else if ((res2+res3+res4) >= 9){
            //region -Severity 2-
            txtPanel5Result.setText(getResources().getString(R.string.Panel5Results2));
            //endregion
        }
        else{
            //region -Severity 3-
            txtPanel5Result.setText(getResources().getString(R.string.Panel5Results3));
            //endregion
        }
    }

    /**
     * Forwards a Uri to the host when attached and does nothing when detached; no code in this
     * file calls it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private boolean onLoading(){
        // The return value is always true and no caller uses it; this throws if the fragment is
        // detached, because mListener is then null.
        mListener.onLoading();
        return true;
    }
    //endregion
    //endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context itself must implement the listener interface; otherwise attaching fails
        // at once with a RuntimeException naming that context.
        if (context instanceof OnFragmentInteractionListner) {
            mListener = (OnFragmentInteractionListner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach keeps the fragment from calling back into an
        // activity that is going away.
        mListener = null;
    }

    private void ShowSaveDialog(){
        // A new Dialog is built on every Save tap, and its widgets replace the dialog fields, so
        // onClick always compares against the most recent dialog's views.
        dlgSavePatient = new Dialog(getContext(), R.style.FullHeightDialog);
        dlgSavePatient.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or a tap outside dismisses the dialog directly without running the Cancel branch,
        // so the wizard stays on panel 5 with its results kept.
        dlgSavePatient.setCancelable(true);
        dlgSavePatient.setCanceledOnTouchOutside(true);
        dlgSavePatient.setContentView(R.layout.dialog_save_patient);
        // The theme's window background is replaced with a transparent one, so only the inflated
        // layout's own drawing appears.
        dlgSavePatient.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //region -Controls-
        etxtPatientId = dlgSavePatient.findViewById(R.id.etxtPatientId);
        txtPanelDesc2 = dlgSavePatient.findViewById(R.id.txtPanelDesc2);
        txtPanelResult1 = dlgSavePatient.findViewById(R.id.txtPanelResult1);
        txtPanelResult2 = dlgSavePatient.findViewById(R.id.txtPanelResult2);
        txtPanelResult3 = dlgSavePatient.findViewById(R.id.txtPanelResult3);
        //RESPONSE
        txtResponse2 = dlgSavePatient.findViewById(R.id.txtResponse2);
        txtResponse3 = dlgSavePatient.findViewById(R.id.txtResponse3);
        txtResponse4 = dlgSavePatient.findViewById(R.id.txtResponse4);
        //BUTTON
        layoutbtnCancel = dlgSavePatient.findViewById(R.id.layoutbtnCancel);
        layoutbtnSave = dlgSavePatient.findViewById(R.id.layoutbtnSave);
        btnCancel = dlgSavePatient.findViewById(R.id.btnCancel);
        btnSave = dlgSavePatient.findViewById(R.id.btnSave);
        // The dialog buttons use this fragment as listener, so Save and Cancel are handled by the
        // Dialog branches of onClick.
        layoutbtnCancel.setOnClickListener(this);
        layoutbtnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        //endregion

        //region -Text-
        txtPanelDesc2.setText(String.valueOf(result_2+result_3+result_4));
        // The same total and per-step numbers as panel 5, taken from the fields at the time the
        // dialog opens.
        txtPanelResult1.setText(String.valueOf(result_2));
        txtPanelResult2.setText(String.valueOf(result_3));
        txtPanelResult3.setText(String.valueOf(result_4));
        //endregion
        //region -Response-
        if (person.equals("ADULT")) {
            // Each stored number is turned back into the wording of the chosen row, using the same
            // string resources that labelled the rows on panels 2 to 4.
            switch (result_2)
            {
                case 1:
                    txtResponse2.setText(getResources().getString(R.string.adult_P2_1));
                    break;
                case 2:
                    txtResponse2.setText(getResources().getString(R.string.adult_P2_2));
                    break;
                case 3:
                    txtResponse2.setText(getResources().getString(R.string.adult_P2_3));
                    break;
                case 4:
                    txtResponse2.setText(getResources().getString(R.string.adult_P2_4));
                    break;
                default:
                    txtResponse2.setText("");
                    break;
            }

            switch (result_3)
            {
                case 1:
                    txtResponse3.setText(getResources().getString(R.string.adult_P3_1));
                    break;
                case 2:
                    txtResponse3.setText(getResources().getString(R.string.adult_P3_2));
                    break;
                case 3:
                    txtResponse3.setText(getResources().getString(R.string.adult_P3_3));
                    break;
                case 4:
                    txtResponse3.setText(getResources().getString(R.string.adult_P3_4));
                    break;
                case 5:
                    txtResponse3.setText(getResources().getString(R.string.adult_P3_5));
                    break;
                default:
                    txtResponse2.setText("");
                    break;
            }

            switch (result_4)
            {
                case 1:
                    txtResponse4.setText(getResources().getString(R.string.adult_P4_1));
                    break;
                case 2:
                    txtResponse4.setText(getResources().getString(R.string.adult_P4_2));
                    break;
                case 3:
                    txtResponse4.setText(getResources().getString(R.string.adult_P4_3));
                    break;
                case 4:
                    txtResponse4.setText(getResources().getString(R.string.adult_P4_4));
                    break;
                case 5:
                    txtResponse4.setText(getResources().getString(R.string.adult_P4_5));
                    break;
                case 6:
                    txtResponse4.setText(getResources().getString(R.string.adult_P4_6));
                    break;
                default:
                    txtResponse2.setText("");
                    break;
            }
        }
        else{
            // The child branch mirrors the adult one with the child string set, so the summary
            // wording matches what was shown on each panel.
            switch (result_2)
            {
                case 1:
                    txtResponse2.setText(getResources().getString(R.string.child_P2_1));
                    break;
                case 2:
                    txtResponse2.setText(getResources().getString(R.string.child_P2_2));
                    break;
                case 3:
                    txtResponse2.setText(getResources().getString(R.string.child_P2_3));
                    break;
                case 4:
                    txtResponse2.setText(getResources().getString(R.string.child_P2_4));
                    break;
                default:
                    txtResponse2.setText("");
                    break;
            }

            switch (result_3)
            {
                case 1:
                    txtResponse3.setText(getResources().getString(R.string.child_P3_1));
                    break;
                case 2:
                    txtResponse3.setText(getResources().getString(R.string.child_P3_2));
                    break;
                case 3:
                    txtResponse3.setText(getResources().getString(R.string.child_P3_3));
                    break;
                case 4:
                    txtResponse3.setText(getResources().getString(R.string.child_P3_4));
                    break;
                case 5:
                    txtResponse3.setText(getResources().getString(R.string.child_P3_5));
                    break;
                default:
                    txtResponse3.setText("");
                    break;
            }

            switch (result_4)
            {
                case 1:
                    txtResponse4.setText(getResources().getString(R.string.child_P4_1));
                    break;
                case 2:
                    txtResponse4.setText(getResources().getString(R.string.child_P4_2));
                    break;
                case 3:
                    txtResponse4.setText(getResources().getString(R.string.child_P4_3));
                    break;
                case 4:
                    txtResponse4.setText(getResources().getString(R.string.child_P4_4));
                    break;
                case 5:
                    txtResponse4.setText(getResources().getString(R.string.child_P4_5));
                    break;
                case 6:
                    txtResponse4.setText(getResources().getString(R.string.child_P4_6));
                    break;
                default:
                    txtResponse4.setText("");
                    break;
            }
        }
        //endregion

        dlgSavePatient.show();
    }
}
