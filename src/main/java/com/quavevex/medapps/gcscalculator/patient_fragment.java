/*
 * Lists the patients stored by AppUtilDAO in a ListView through CustomPatientListAdapter, and
 * deletes one when the adapter reports a row button press. onCreateView loads the list and wires
 * up the adapter. onButtonClickListner deletes the patient from storage, shows a toast and
 * reloads, keeping lst and the adapter on the same list. The host activity must implement
 * OnFragmentInteractionListner, which onAttach enforces, and it receives callbacks through
 * onButtonPressed.
 */
package com.quavevex.medapps.gcscalculator;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quavevex.medapps.gcscalculator.adapters.CustomPatientListAdapter;
import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;
import com.quavevex.medapps.gcscalculator.objects.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link patient_fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class patient_fragment extends Fragment implements CustomPatientListAdapter.customButtonListener {
    CustomPatientListAdapter adapter;
    ListView list;
    /**
     * Shared with the adapter and replaced by a fresh list from appdao on every load and delete,
     * so row positions always index the latest list.
     */
    List<Patient> lst=new ArrayList<>();
    private OnFragmentInteractionListner mListener;
    AppUtilDAO appdao;

    public patient_fragment() {
        // Required empty public constructor
    }

    public static patient_fragment newInstance() {
        patient_fragment fragment = new patient_fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Appends six fixed entries to the current list; onCreateView later assigns lst from storage,
     * which replaces anything added here.
     */
    private void GetLst() {
        lst.add(new Patient("1","ADULT", 2, 3, 4));
        lst.add(new Patient("2","CHILD", 4, 5, 6));
        lst.add(new Patient("3","ADULT", 1, 1, 1));
        lst.add(new Patient("4","ADULT", 4, 3, 4));
        lst.add(new Patient("5","ADULT", 2, 3, 4));
        lst.add(new Patient("6","ADULT", 4, 3, 4));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.patient_fragment_layout,container,false);

        // appdao is created here, so onButtonClickListner relies on onCreateView having run first.
        appdao=new AppUtilDAO(getContext());
        lst=appdao.GetAll();

        adapter=new CustomPatientListAdapter(getActivity(),lst,1);
        adapter.setCustomButtonListner(patient_fragment.this);

        list=(ListView) view.findViewById(R.id.lstView);
        list.setAdapter(adapter);
        // Row taps do nothing; deletion comes only through the adapter's button callback.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                return;
            }
        });
        return view;
    }

    private void ShowToast(String strtext, int resource) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_view,null);
        Toast toast = new Toast(getContext());
        TextView txtText = (TextView) layout.findViewById(R.id.txtToastText);
        ImageView imgResource=(ImageView)layout.findViewById(R.id.imgToastImage);
        imgResource.setImageResource(resource);
        txtText.setText(strtext);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails at once with a RuntimeException.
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
        // Cleared so onButtonPressed stops calling into an activity that is no longer attached.
        mListener = null;
    }

    @Override
    public void onButtonClickListner(int position) {
        // The toast still reads the row from the old lst, which works because lst is replaced only
        // afterwards; the assignment inside the final call then gives the new list to both the
        // fragment and the adapter.
        appdao.DeletePatient(lst.get(position).getId());
        ShowToast(getResources().getString(R.string.delete_patient,lst.get(position).getPatient_id()),R.drawable.error_black);
        adapter.updatePatientList(lst = appdao.GetAll());
    }
}
