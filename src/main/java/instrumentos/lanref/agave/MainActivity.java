package instrumentos.lanref.agave;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import instrumentos.lanref.agave.DB.DBconstants;
import instrumentos.lanref.agave.Fragments.AppAgave;
import instrumentos.lanref.agave.Fragments.CrearReporteFragment;
import instrumentos.lanref.agave.Fragments.ListaReportesFragment;
import instrumentos.lanref.agave.Fragments.MenuFragment;

import java.io.File;

/**
 * Hosts every screen in main_fragmento, starting with the menu, and keeps the report chosen in the
 * report list for ContenidoReporteFragment.
 */
public class MainActivity extends AppCompatActivity {

    // Reporte seleccionado en ListaReportesFragment
    public static long idReporte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Carpeta donde la camara guarda las geofotografias
        new File(Environment.getExternalStorageDirectory() + DBconstants.PATH_FILES + DBconstants.PATH_PHOTOS).mkdirs();

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_fragmento, new MenuFragment()).commit();
        }
    }

    // onClick de las celdas del menu (fragment_menu.xml)
    public void abrirPantalla(View celda) {
        Fragment pantalla;
        if (celda.getId() == R.id.llRow1Col1) {
            pantalla = new CrearReporteFragment();
        } else if (celda.getId() == R.id.llRow1Col2) {
            pantalla = new ListaReportesFragment();
        } else {
            pantalla = new AppAgave();
        }
        getFragmentManager().beginTransaction().replace(R.id.main_fragmento, pantalla).addToBackStack(null).commit();
    }
}
