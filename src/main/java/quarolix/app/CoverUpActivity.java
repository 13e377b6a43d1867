package quarolix.app;

/**
 * The lesson screen a reminder opens with "showlesson": the main screen, which ReaderPageView
 * shows over the lock screen on the lesson.
 */
public class CoverUpActivity extends MainActivity {
}
