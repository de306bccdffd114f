package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Drives the app as a user does, from a started MainActivity; plays the camera app by writing a
 * JPEG behind the intent's Uri.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PruebaAgave {

    protected ActivityController<MainActivity> controlador;
    protected MainActivity activity;

    @Before
    public void iniciar() throws Exception {
        // FileProvider keeps the external storage root of the first test; each test has its own
        Field raices = FileProvider.class.getDeclaredField("sCache");
        raices.setAccessible(true);
        ((Map<?, ?>) raices.get(null)).clear();
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controlador.get();
    }

    protected void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tocar(int id) {
        activity.findViewById(id).performClick();
        esperar();
    }

    protected void escribir(int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /** Back as Activity.onBackPressed does it; Robolectric's shadow of it only finishes. */
    protected void atras() {
        activity.getFragmentManager().popBackStackImmediate();
    }

    protected String titulo() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    protected String subtitulo() {
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    /** Taps a photo button and answers the camera intent with resultado. */
    protected void tomarFoto(int boton, int resultado) throws Exception {
        tocar(boton);
        ShadowActivity.IntentForResult camara = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        responderCamara(camara.intent, resultado);
        esperar();
    }

    /** The camera app's answer: with RESULT_OK a JPEG is first written behind the intent's Uri. */
    protected void responderCamara(Intent camara, int resultado) throws Exception {
        if (resultado == Activity.RESULT_OK) {
            Uri uri = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream foto = activity.getContentResolver().openOutputStream(uri)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, foto);
            }
        }
        shadowOf(activity).receiveResult(camara, resultado, new Intent());
    }

    protected AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected String mensaje() {
        return ((TextView) dialogo().findViewById(android.R.id.message)).getText().toString();
    }

    /** Fills the form with a subject and a first photo and answers SI. */
    protected void guardarReporte(String asunto, String comentarios) throws Exception {
        tocar(R.id.llRow1Col1);
        escribir(R.id.etAsuntoReporte, asunto);
        escribir(R.id.etComentariosReporte, comentarios);
        tomarFoto(R.id.ibGeoFoto1, Activity.RESULT_OK);
        tocar(R.id.btnIniciarTomaGeoFoto);
        dialogo().getButton(Dialog.BUTTON_POSITIVE).performClick();
        esperar();
    }
}
