/*
 * Drives the create-report screen through the PruebaAgave helpers and checks the result in the
 * database with DBHandler. The tests cover a full save with photos in slots 1 and 3, a photo that
 * arrives after the activity is rebuilt, the validation order with a cancelled confirmation, and a
 * cancelled camera that empties a slot that already had a photo. Each test opens the form from the
 * menu cell llRow1Col1, answers camera intents with a written JPEG or a cancel, and confirms
 * through the dialog's buttons.
 */
package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.Fragments.ListaReportesFragment;

import java.util.Calendar;

public class CrearReporteTest extends PruebaAgave {

    @Test
    public void guardaElReporteConSusDosFotos() throws Exception {
        tocar(R.id.llRow1Col1);
        assertEquals("Crear Reporte", titulo());
        escribir(R.id.etAsuntoReporte, "Marchitez");
        escribir(R.id.etComentariosReporte, "Predio norte");
        // Slots 1 and 3 are filled and slot 2 stays empty; the photo rows checked further down are
        // still numbered 0 and 1, in slot order.
        tomarFoto(R.id.ibGeoFoto1, Activity.RESULT_OK);
        escribir(R.id.etComentarioGeoFoto1, "Hoja");
        tomarFoto(R.id.ibGeoFoto3, Activity.RESULT_OK);
        escribir(R.id.etComentarioGeoFoto3, "Raiz");
        ImageButton foto1 = activity.findViewById(R.id.ibGeoFoto1);
        // The image shown on the button has been scaled to the button's own width.
        assertEquals(foto1.getWidth(), ((BitmapDrawable) foto1.getDrawable()).getBitmap().getWidth());

        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("\u00bfLos datos del reporte son correctos?", mensaje());
        dialogo().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the save, the toast and the switch to the list, all queued by
        // the click, finish before the asserts run.
        esperar();

        assertEquals("Reporte Creado", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragmento) instanceof ListaReportesFragment);
        DBHandler db = new DBHandler(activity);
        String[][] reportes = db.getReportesGeoFoto();
        assertEquals(1, reportes.length);
        assertEquals("Marchitez", reportes[0][1]);
        assertEquals("Predio norte", reportes[0][2]);
        // In the photo rows, column 1 is the file name, column 2 the comment and column 3 the
        // stored Uri.
        String[][] fotos = db.getDatosGeoFotoReporte(Integer.valueOf(reportes[0][0]));
        assertEquals(2, fotos.length);
        assertEquals("Hoja", fotos[0][2]);
        assertEquals("Raiz", fotos[1][2]);
        // The stored location is a content Uri under the app's provider authority, not a file
        // path.
        assertTrue(fotos[0][3].startsWith("content://instrumentos.lanref.agave.provider/"));
        // File names end in the week and its year, this year also in December
        Calendar hoy = Calendar.getInstance();
        // Weeks start on Monday and need four days in the new year, so a photo taken in week 5
        // ends its name in "_5" followed by the four-digit year.
        hoy.setFirstDayOfWeek(Calendar.MONDAY);
        hoy.setMinimalDaysInFirstWeek(4);
        assertTrue(fotos[0][1].endsWith("_" + hoy.get(Calendar.WEEK_OF_YEAR) + hoy.get(Calendar.YEAR)));
    }

    @Test
    public void laFotoLlegaAunqueLaPantallaGireConLaCamaraAbierta() throws Exception {
        tocar(R.id.llRow1Col1);
        escribir(R.id.etAsuntoReporte, "Marchitez");
        tomarFoto(R.id.ibGeoFoto2, Activity.RESULT_OK);
        tocar(R.id.ibGeoFoto1);
        // The camera intent has to be captured before the rebuild, because responderCamara writes
        // the JPEG to the EXTRA_OUTPUT Uri inside it.
        Intent camara = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Android rebuilds the activity and hands it the photo before it resumes
        Bundle estado = new Bundle();
        // The state is saved into estado and given to the new activity, so the form and its
        // pending photo slot are restored before the result is delivered.
        controlador.pause().saveInstanceState(estado).stop().destroy();
        controlador = Robolectric.buildActivity(MainActivity.class).create(estado).start().restoreInstanceState(estado).postCreate(estado);
        activity = controlador.get();
        responderCamara(camara, Activity.RESULT_OK);
        controlador.resume().visible();
        esperar();

        tocar(R.id.btnIniciarTomaGeoFoto);
        dialogo().getButton(Dialog.BUTTON_POSITIVE).performClick();
        esperar();
        DBHandler db = new DBHandler(activity);
        // Two rows are expected: slot 2 from before the rebuild and slot 1 from the answer that
        // arrived across it.
        assertEquals(2, db.getDatosGeoFotoReporte(Integer.valueOf(db.getReportesGeoFoto()[0][0])).length);
    }

    @Test
    public void pideAsuntoYFotoAntesDeGuardar() throws Exception {
        tocar(R.id.llRow1Col1);
        // The subject is checked first; the photo check only runs once a subject is filled in.
        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("Especificar asunto del reporte", mensaje());
        escribir(R.id.etAsuntoReporte, "Marchitez");
        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("Tome al menos una foto para el reporte", mensaje());

        tomarFoto(R.id.ibGeoFoto2, Activity.RESULT_OK);
        tocar(R.id.btnIniciarTomaGeoFoto);
        // Answering no keeps the form open and writes nothing, which the next two asserts confirm.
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
        // Cancelling the camera on a filled slot leaves a drawable with no bitmap, so the slot
        // counts as empty and saving asks for a photo again.
        assertNull(((BitmapDrawable) ((ImageButton) activity.findViewById(R.id.ibGeoFoto1)).getDrawable()).getBitmap());
        tocar(R.id.btnIniciarTomaGeoFoto);
        assertEquals("Tome al menos una foto para el reporte", mensaje());
    }
}
