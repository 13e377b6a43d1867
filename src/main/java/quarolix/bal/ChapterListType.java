/*
 * Gson TypeToken subclass that carries the generic type ArrayList<Chapter>, so Gson can parse a
 * JSON array of chapters into Chapter objects.
 */
package quarolix.bal;

import com.google.gson.reflect.TypeToken;

import quarolix.entities.Chapter;

import java.util.ArrayList;

class ChapterListType extends TypeToken<ArrayList<Chapter>> {
}
