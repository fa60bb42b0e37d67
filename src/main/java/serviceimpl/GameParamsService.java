package serviceimpl;

import android.content.Context;

import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;

import java.util.Map;

/**
 * Keeps the parameters of the current game session (record id, tenant, node, user, ...) for the
 * plugins, in the "wl_game_params" store.
 */
public class GameParamsService {
    public static final String STORE_NAME = "wl_game_params";

    public Params forContext(Context context) {
        return new Params(WLStorageFactory.getInstance().getStorageProtocol(context, STORE_NAME));
    }

    public static final class Params {
        private final StorageProtol storage;

        Params(StorageProtol storage) {
            this.storage = storage;
        }

        /**
         * Stores every entry as text (String.valueOf); a null value removes its key.
         */
        public void save(Map<?, ?> params) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                String key = String.valueOf(entry.getKey());
                if (entry.getValue() == null) {
                    storage.remove(key);
                } else {
                    storage.putString(key, String.valueOf(entry.getValue()));
                }
            }
        }
    }
}
