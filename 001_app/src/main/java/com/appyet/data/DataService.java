/*
 * Wraps each entry of the definition's "Modules" array as a Module and finds modules by linear
 * search on their numeric id. getWebById builds on that lookup to expose a module's "Web" object.
 */
package com.appyet.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of the app's definition, looked up by id.
 */
public class DataService {
    public final List<Module> modules = new ArrayList<>();

    public DataService(JSONArray modules) {
        // A null array, for example from an empty definition, leaves the list empty.
        for (int i = 0; modules != null && i < modules.length(); i++) {
            this.modules.add(new Module(modules.optJSONObject(i)));
        }
    }

    public Module getModuleById(Long id) {
        for (Module module : this.modules) {
            // The null check comes first, because the comparison unboxes the Long id. The first
            // module with a matching id wins.
            if (id != null && module.getId() == id) {
                return module;
            }
        }
        return null;
    }

    public Web getWebById(Long id) {
        Module module = getModuleById(id);
        JSONObject web = module == null ? null : module.definition().optJSONObject("Web");
        // Null when the module or its "Web" object is missing.
        return web == null ? null : new Web(module.getGuid(), web);
    }
}
