package unnamed;

public interface ViewListener {

    /**
     * Scene.notifyListeners always passes 0 as eventCode.
     */
    public abstract void onEvent(Scene view, int eventCode);
}
