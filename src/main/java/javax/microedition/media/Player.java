/*
 * Declares the calls that control one sound: start, stop, looping, position and state.
 */
package javax.microedition.media;

/**
 * Plays one sound.
 */
public interface Player {
    int STARTED = 400;

    int getState();

    void start() throws MediaException;

    void stop() throws MediaException;

    void setLoopCount(int count);

    long setMediaTime(long now) throws MediaException;
}
