/*
 * Tests location on the create-report screen. One test follows the permission request (denied,
 * then granted), two readings from the GPS service shown in the subtitle, place names from a fixed
 * geocoder, and the last reading saved with the report. The other lets 60 seconds pass with no
 * reading, which opens the manual coordinates dialog, and checks its validation messages. Services
 * started by the fragment are created by hand so their listener exists before a location is
 * simulated.
 */
package instrumentos.lanref.agave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import instrumentos.lanref.agave.DB.DBHandler;
import instrumentos.lanref.agave.Services.GPS_Service;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Replaces Geocoder for every test in this class with the fixed answer below.
 */
@Config(shadows = UbicacionTest.GeocoderDePrueba.class)
public class UbicacionTest extends PruebaAgave {

    /** The geocoder: ShadowGeocoder's answer is set per instance, the fragment makes its own. */
    @Implements(Geocoder.class)
    public static class GeocoderDePrueba {
        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int max) {
            Address direccion = new Address(Locale.getDefault());
            direccion.setSubLocality("Tesistán");
            direccion.setLocality("Zapopan");
            direccion.setAdminArea("Jalisco");
            return Collections.singletonList(direccion);
        }
    }

    /**
     * Both location permissions; the two results sent in responderPermisos follow this order.
     */
    private static final String[] PERMISOS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private ProgressDialog progreso() {
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Android asks for the permission and answers with resultado for both. */
    private void responderPermisos(int resultado) {
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        // The fragment asks with request code 100; the answer carries the permission names and
        // results as extras, which is how the permission result reaches the fragment.
        assertEquals(100, pedido.requestCode);
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISOS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{resultado, resultado}));
        esperar();
    }

    private void fijar(double latitud, double longitud) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitud);
        fix.setLongitude(longitud);
        fix.setAltitude(1566);
        // The simulated fix reaches the listener that GPS_Service registered when it was created.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        esperar();
    }

    @Test
    public void unaLecturaDelGpsLlegaAlReporte() throws Exception {
        tocar(R.id.llRow1Col1);
        tocar(R.id.ibLocation);
        // Denied with "don't ask again": Android answers at once, so it is not asked again
        responderPermisos(PackageManager.PERMISSION_DENIED);
        // After a denial the fragment does not ask again.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        tocar(R.id.ibLocation);
        // The permission is granted before the answer arrives, so the fragment's own permission
        // check agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
        responderPermisos(PackageManager.PERMISSION_GRANTED);
        assertTrue(progreso().isShowing());
        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Started services are not run automatically here; create() runs onCreate, which registers
        // the GPS listener.
        Robolectric.buildService(GPS_Service.class, servicio).create();

        fijar(20.659699, -103.349609);

        // The first fix closes the progress dialog and stops the service that was started.
        assertFalse(progreso().isShowing());
        assertEquals(servicio.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        // The subtitle cuts the digits instead of rounding: 20.659699 shows as 20.659 and
        // -103.349609 as -103.34, and the altitude shows as a double.
        assertEquals("Latitud: 20.659 Longitud: -103.34 Altitud: 1566.0", subtitulo());
        // The municipality field takes the geocoder's locality.
        assertEquals("Zapopan", ((TextView) activity.findViewById(R.id.tvMunicipio)).getText().toString());
        // A second reading, shorter than the subtitle's cut
        tocar(R.id.ibLocation);
        Robolectric.buildService(GPS_Service.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        fijar(20.5, -103.25);
        // Values shorter than the cut are shown whole.
        assertEquals("Latitud: 20.5 Longitud: -103.25 Altitud: 1566.0", subtitulo());

        escribir(R.id.etAsuntoReporte, "Plaga");
        tomarFoto(R.id.ibGeoFoto1, Activity.RESULT_OK);
        tocar(R.id.btnIniciarTomaGeoFoto);
        dialogo().getButton(Dialog.BUTTON_POSITIVE).performClick();
        esperar();
        String[] reporte = new DBHandler(activity).getReportesGeoFoto()[0];
        // Columns 5 to 10 hold longitude, latitude, altitude, sublocality, locality and state; the
        // saved values come from the second reading, in full.
        assertEquals("-103.25 20.5 1566.0 Tesistán Zapopan Jalisco",
                String.join(" ", reporte[5], reporte[6], reporte[7], reporte[8], reporte[9], reporte[10]));
    }

    @Test
    public void sinLecturaEn60SegundosSePidenLasCoordenadas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISOS);
        tocar(R.id.llRow1Col1);
        tocar(R.id.ibLocation);
        ProgressDialog progreso = progreso();
        assertTrue(progreso.isShowing());
        // Moving the clock 60 seconds with no fix closes the progress dialog and opens the
        // coordinates dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(progreso.isShowing());
        Dialog coordenadas = ShadowDialog.getLatestDialog();

        // Each entry has one bad field and the toast it should produce: a negative latitude, a
        // comma in the longitude, too few latitude or longitude digits, an empty altitude, and an
        // altitude of "-".
        String[][] entradas = {
                {"-20.659699", "-103.349609", "1566", "Debe corregir latitud"},
                {"20.659699", "103,349609", "1566", "Debe corregir longitud"},
                {"20.65", "-103.349609", "1566", "Indique la latitud completa"},
                {"20.659699", "-103.34", "1566", "Indique la longitud completa"},
                {"20.659699", "-103.349609", "", "Indique la altitud"},
                {"20.659699", "-103.349609", "-", "Debe corregir altitud"}};
        for (String[] entrada : entradas) {
            ((TextView) coordenadas.findViewById(R.id.actvLatitud)).setText(entrada[0]);
            ((TextView) coordenadas.findViewById(R.id.actvLongitud)).setText(entrada[1]);
            ((TextView) coordenadas.findViewById(R.id.actvAltitud)).setText(entrada[2]);
            coordenadas.findViewById(R.id.btnGuardarCoordenadas).performClick();
            assertEquals(entrada[3], ShadowToast.getTextOfLatestToast());
            // The dialog stays open after every rejected entry.
            assertTrue(coordenadas.isShowing());
        }
        ((TextView) coordenadas.findViewById(R.id.actvAltitud)).setText("1566");
        coordenadas.findViewById(R.id.btnGuardarCoordenadas).performClick();
        assertFalse(coordenadas.isShowing());
        // Coordinates typed by hand appear in the subtitle whole, without the cut applied to GPS
        // readings.
        assertEquals("Latitud: 20.659699 Longitud: -103.349609 Altitud: 1566.0", subtitulo());
    }
}
