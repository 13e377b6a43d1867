package quarolix.bal;

import com.google.gson.reflect.TypeToken;

import quarolix.entities.Chapter;

import java.util.ArrayList;

/**
 * Captures ArrayList<Chapter> as a full generic type so Gson can build Chapter objects.
 */
class OfflineManager$1 extends TypeToken<ArrayList<Chapter>> {
    final OfflineManager outer;
    
    OfflineManager$1(OfflineManager manager)
    {
        this.outer = manager;
    }
}
