/*
 * Tests the report list: cards in insertion order, filtering by subject, opening a report's photos
 * and going back, and deleting a report with its photos. The reporte helper writes reports
 * straight into the database before the list opens, so the list loads them when it is created;
 * guardarReporte saves one through the form instead.
 */
package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import instrumentos.lanref.agave.DB.DBHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListaReportesTest extends PruebaAgave {

    /**
     * Saves a report with an empty comment and adds one photo row for each comment given, all
     * pointing to the same placeholder Uri; returns the new report id.
     */
    private long reporte(String asunto, String... comentariosFotos) {
        DBHandler db = new DBHandler(activity);
        Bundle datos = new Bundle();
        datos.putString("asunto", asunto);
        datos.putString("comentario", "");
        long id = db.setNuevoReporte(datos);
        for (String comentario : comentariosFotos) {
            Bundle foto = new Bundle();
            foto.putLong("idReporte", id);
            foto.putString("url", "content://foto");
            foto.putString("comentario", comentario);
            db.setNuevaGeoFoto(foto);
        }
        return id;
    }

    private RecyclerView lista() {
        return activity.findViewById(R.id.rvReportes);
    }

    /** Subjects on the cards shown. */
    private List<String> asuntos() {
        List<String> asuntos = new ArrayList<>();
        for (int i = 0; i < lista().getChildCount(); i++) {
            // tvDato1 shows Generico.dato1, which the list fills with the subject.
            asuntos.add(((TextView) lista().getChildAt(i).findViewById(R.id.tvDato1)).getText().toString());
        }
        return asuntos;
    }

    /** Robolectric's ShadowFilter filters and publishes at once, on the main thread. */
    private void filtrar(String texto) {
        escribir(R.id.etBuscarReporte, texto);
        esperar();
    }

    @Test
    public void listaYFiltraPorAsunto() throws Exception {
        reporte("Marchitez del agave");
        reporte("Picudo");
        reporte("Marchitez leve");
        tocar(R.id.llRow1Col2);
        assertEquals("Reportes", titulo());
        // The cards keep the order in which the reports were written.
        assertEquals(List.of("Marchitez del agave", "Picudo", "Marchitez leve"), asuntos());
        // Android filters on a worker thread; the rows shown stay until the main thread publishes
        Method enSegundoPlano = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        enSegundoPlano.setAccessible(true);
        // performFiltering only computes the matches; because the count stays at 3, the adapter
        // changes what it shows only when the results are published.
        enSegundoPlano.invoke(((Filterable) lista().getAdapter()).getFilter(), "Picudo");
        assertEquals(3, lista().getAdapter().getItemCount());

        // Upper-case text still matches the mixed-case subjects and drops "Picudo".
        filtrar("MARCHITEZ");
        assertEquals(List.of("Marchitez del agave", "Marchitez leve"), asuntos());
        // An empty search shows all three reports again.
        filtrar("");
        assertEquals(3, asuntos().size());
    }

    @Test
    public void abreLasFotosDeUnReporteYMuestraUna() throws Exception {
        reporte("Picudo");
        guardarReporte("Marchitez", "Predio norte");
        // guardarReporte ends on the list, and card 1 is the Marchitez report saved there, after
        // the Picudo report written earlier.
        lista().getChildAt(1).performClick();
        esperar();
        assertEquals("Fotos del Reporte", titulo());

        LinearLayout tarjeta = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.llParent)).getChildAt(0);
        // A photo saved with no comment shows this placeholder text on its card.
        assertEquals("- No se agregaron comentarios -", ((TextView) tarjeta.getChildAt(1)).getText().toString());
        tarjeta.getChildAt(0).performClick();
        Intent visor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("image/*", visor.getType());
        // The tap on the card set MainActivity.idReporte, which is used here to read the stored
        // Uri that the viewer should open.
        String url = new DBHandler(activity).getDatosGeoFotoReporte((int) MainActivity.idReporte)[0][3];
        assertEquals(url, visor.getData().toString());

        atras();
        assertEquals("Reportes", titulo());
    }

    @Test
    public void borraUnReporteConSusFotos() {
        long picudo = reporte("Picudo", "hoja");
        long marchitez = reporte("Marchitez", "raiz", "tallo");
        tocar(R.id.llRow1Col2);
        // ivIcono1 on card 1 is the delete icon of the Marchitez report.
        lista().getChildAt(1).findViewById(R.id.ivIcono1).performClick();
        esperar();

        assertEquals(List.of("Picudo"), asuntos());
        DBHandler db = new DBHandler(activity);
        assertEquals(1, db.getReportesGeoFoto().length);
        // Marchitez's two photos are gone, while Picudo keeps its one.
        assertEquals(0, db.getDatosGeoFotoReporte((int) marchitez).length);
        assertEquals(1, db.getDatosGeoFotoReporte((int) picudo).length);
    }
}
