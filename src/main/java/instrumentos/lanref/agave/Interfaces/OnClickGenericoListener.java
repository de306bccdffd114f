package instrumentos.lanref.agave.Interfaces;

/**
 * Click callbacks; each one receives the position of the clicked item in the full list.
 */
public interface OnClickGenericoListener {

    void onFondoClick(int position);

    void onMainClick(int position);

    void onSecondClick(int position);

    void onThirdClick(int position);
}
