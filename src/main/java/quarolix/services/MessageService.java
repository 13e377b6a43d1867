/*
 * Persists the inbox as a single JSON list in the multi-table content store and caches it in a
 * static field. getMyMessages returns the cached list when there is one. Otherwise it parses the
 * stored JSON, falling back to an empty list when nothing is stored or parsing fails. saveMessages
 * trims the list to twenty, stores it and caches it again.
 */
package quarolix.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.dal.Tables;
import quarolix.entities.Message;
import quarolix.local.bal.ManageMultiTableContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageService {
    private static Gson gson;
    private static List<Message> cachedMessages = null;
    /**
     * Creating an instance clears the static cache, so the next read goes back to storage.
     */
    public MessageService() {
        gson = new Gson();
        cachedMessages = null;
    }

    public List<Message> getMyMessages() {
        if(cachedMessages != null)
            return cachedMessages;

        List<Message> myMessages = new ArrayList<>();
        try {

            String messageJson = ManageMultiTableContent.getTableContent(Tables.MESSAGES, "");
            if(messageJson!=null && messageJson.length()>0) {
                Type type = new TypeToken<List<Message>>() {}.getType();
                myMessages = gson.fromJson(messageJson, type);
            }
        } catch (Exception e) {
            RestLogger.log(e);
        }

        cachedMessages = myMessages;
        return myMessages;
    }

    public void saveMessages(List<Message> messages){
        if(messages != null) {
            if(messages.size()>20)
                messages = messages.subList(0, 20);

            ManageMultiTableContent.SaveTableContent(Tables.MESSAGES, "", gson.toJson(messages));
            cachedMessages = messages;
        }
    }
}
