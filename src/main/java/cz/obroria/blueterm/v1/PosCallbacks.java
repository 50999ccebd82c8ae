package cz.obroria.blueterm.v1;

/**
 * What the terminal asks of the cash register while a transaction runs.
 */
public interface PosCallbacks {

    Boolean isConnectivity();

    boolean isSignOk();

    void onPopdisPrint(String s);

    void progress(String event);

    void ticketFinish(Character ticketType);

    Boolean ticketLine(String line);
}
