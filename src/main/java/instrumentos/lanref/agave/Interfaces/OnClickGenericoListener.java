package instrumentos.lanref.agave.Interfaces;

/**
 * Click callbacks; each one receives the int id of what was clicked.
 */
public interface OnClickGenericoListener {

    void onFondoClick(int id);

    void onMainClick(int id);

    void onSecondClick(int id);

    void onThirdClick(int id);
}
