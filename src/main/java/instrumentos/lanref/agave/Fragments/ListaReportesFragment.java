/*
 * Loads the saved reports from the database into a recycler adapter and keeps the raw rows in
 * aReportes, so the click handlers can look up a report's id by position. onCreateView sets the
 * action bar, builds the list through cargarReportes, and then connects the search box to the
 * adapter's filter. Tapping a card puts the report id into MainActivity.idReporte and replaces
 * this screen with ContenidoReporteFragment on the back stack. The delete icon removes the report
 * and its photos, rebuilds the adapter, and applies the current search text again.
 */
package instrumentos.lanref.agave.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import instrumentos.lanref.agave.Adapter.DataAdapterRecyclerViewGenerico;
import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.Interfaces.OnClickGenericoListener;
import instrumentos.lanref.agave.MainActivity;
import instrumentos.lanref.agave.Model.Generico;
import instrumentos.lanref.agave.R;

import java.util.ArrayList;

/**
 * Saved reports, one card each, filtered by subject. A tap opens the report's photos and the
 * delete icon removes the report with its photos.
 */
public class ListaReportesFragment extends Fragment implements OnClickGenericoListener {

    private DBHandler dbHandler;
    /**
     * Holds the rows from the last cargarReportes call; both click handlers index it by position
     * and read column 0 as the report id.
     */
    private String[][] aReportes;
    private DataAdapterRecyclerViewGenerico adapter;
    private RecyclerView rvReportes;
    private EditText etBuscarReporte;

    public ListaReportesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_reportes, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Reportes");
        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle("");

        rvReportes = view.findViewById(R.id.rvReportes);
        rvReportes.setLayoutManager(new LinearLayoutManager(getActivity()));
        etBuscarReporte = view.findViewById(R.id.etBuscarReporte);
        dbHandler = new DBHandler(getActivity());
        // The adapter is created here, before the watcher below can run, because afterTextChanged
        // uses the adapter with no null check.
        cargarReportes();

        etBuscarReporte.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the current adapter; ListaReportesTest shows that the match
                // ignores case, so "MARCHITEZ" keeps both subjects that start with "Marchitez".
                adapter.getFilter().filter(s);
            }
        });
        return view;
    }

    private void cargarReportes() {
        // Columnas de getReportesGeoFoto: 0 id, 1 asunto, 2 comentario, 3 fecha, 8 localidad,
        // 9 municipio, 10 estado
        aReportes = dbHandler.getReportesGeoFoto();
        ArrayList<Generico> reportes = new ArrayList<>();
        for (String[] reporte : aReportes) {
            // The subject goes into dato1, the field the filter matches, followed by date,
            // comment, locality, municipality and state; the last three are null, so those extra
            // fields stay hidden.
            reportes.add(new Generico(reporte[1], reporte[3], reporte[2], reporte[8], reporte[9], reporte[10], null, null, null));
        }
        // A new adapter is built on every load, so any filter applied to the previous adapter is
        // gone; onMainClick reapplies the search text for this reason.
        adapter = new DataAdapterRecyclerViewGenerico(reportes, "reporte");
        adapter.setOnClickGenericoListener(this);
        rvReportes.setAdapter(adapter);
    }

    @Override
    public void onFondoClick(int position) {
        // ContenidoReporteFragment reads this static field, so it has to be set before the
        // transaction below commits.
        MainActivity.idReporte = Long.parseLong(aReportes[position][0]);
        // Because of the back stack, Back returns to this list; ListaReportesTest checks that the
        // title is "Reportes" again afterwards.
        getFragmentManager().beginTransaction().replace(R.id.main_fragmento, new ContenidoReporteFragment()).addToBackStack(null).commit();
    }

    @Override
    public void onMainClick(int position) {
        int idReporte = Integer.parseInt(aReportes[position][0]);
        // Both deletions use the same id; borraUnReporteConSusFotos shows that only this report's
        // photos go and the other report keeps its own.
        dbHandler.deleteReporte(idReporte);
        dbHandler.deleteFotos(idReporte);
        // Reloading rebuilds the adapter without a filter, so the next line applies the text still
        // in the search box again.
        cargarReportes();
        adapter.getFilter().filter(etBuscarReporte.getText());
    }

    /**
     * The interface requires these two callbacks; this screen does not act on them.
     */
    @Override
    public void onSecondClick(int position) {}

    @Override
    public void onThirdClick(int position) {}
}
