package unnamed;

public interface ViewListener {

    /**
     * eventCode is the code passed to Scene.notifyListeners.
     */
    public abstract void onEvent(Scene view, int eventCode);
}
