/*
 * A single static parameter map, shared by every subclass and every caller.
 */
package quarolix.local.bal;

import java.util.HashMap;

public class BaseBAL {
    public static HashMap<String, Object> DbParameters = new HashMap<>();
}
