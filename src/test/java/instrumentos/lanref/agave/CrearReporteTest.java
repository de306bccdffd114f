package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.Fragments.ListaReportesFragment;

public class CrearReporteTest extends PruebaAgave {

    @Test
    public void guardaElReporteConSusDosFotos() throws Exception {
        tocar(R.id.llRow1Col1);
        assertEquals("Crear Reporte", titulo());
        escribir(R.id.etAsuntoReporte, "Marchitez");
        escribir(R.id.etComentariosReporte, "Predio norte");
        tomarFoto(R.id.ibGeoFoto1, Activity.RESULT_OK);
        escribir(R.id.etComentarioGeoFoto1, "Hoja");
        tomarFoto(R.id.ibGeoFoto3, Activity.RESULT_OK);
        escribir(R.id.etComentarioGeoFoto3, "Raiz");
        ImageButton foto1 = activity.findViewById(R.id.ibGeoFoto1);
        assertEquals(foto1.getWidth(), ((BitmapDrawable) foto1.getDrawable()).getBitmap().getWidth());

        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("\u00bfLos datos del reporte son correctos?", mensaje());
        dialogo().getButton(Dialog.BUTTON_POSITIVE).performClick();
        esperar();

        assertEquals("Reporte Creado", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragmento) instanceof ListaReportesFragment);
        DBHandler db = new DBHandler(activity);
        String[][] reportes = db.getReportesGeoFoto();
        assertEquals(1, reportes.length);
        assertEquals("Marchitez", reportes[0][1]);
        assertEquals("Predio norte", reportes[0][2]);
        String[][] fotos = db.getDatosGeoFotoReporte(Integer.valueOf(reportes[0][0]));
        assertEquals(2, fotos.length);
        assertEquals("Hoja", fotos[0][2]);
        assertEquals("Raiz", fotos[1][2]);
        assertTrue(fotos[0][3].startsWith("content://instrumentos.lanref.agave.provider/"));
    }

    @Test
    public void pideAsuntoYFotoAntesDeGuardar() throws Exception {
        tocar(R.id.llRow1Col1);
        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("Especificar asunto del reporte", mensaje());
        escribir(R.id.etAsuntoReporte, "Marchitez");
        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("Tome al menos una foto para el reporte", mensaje());

        tomarFoto(R.id.ibGeoFoto2, Activity.RESULT_OK);
        tocar(R.id.btnIniciarTomaGeoFoto);
        dialogo().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        esperar();
        assertEquals("Crear Reporte", titulo());
        assertEquals(0, new DBHandler(activity).getReportesGeoFoto().length);
    }

    @Test
    public void laFotoCanceladaVaciaSuEspacio() throws Exception {
        tocar(R.id.llRow1Col1);
        escribir(R.id.etAsuntoReporte, "Marchitez");
        tomarFoto(R.id.ibGeoFoto1, Activity.RESULT_OK);
        assertNotNull(((ImageButton) activity.findViewById(R.id.ibGeoFoto1)).getDrawable());
        tomarFoto(R.id.ibGeoFoto1, Activity.RESULT_CANCELED);
        assertNull(((BitmapDrawable) ((ImageButton) activity.findViewById(R.id.ibGeoFoto1)).getDrawable()).getBitmap());
        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("Tome al menos una foto para el reporte", mensaje());
    }
}
