/*
 * Loads the city table from the tr_china_cities.json asset into a static list and filters that
 * list by a query. searchCities reads whatever loadCities stored last, so it finds nothing until
 * loadCities has run.
 */
package com.alibaba.triver.basic.city.cities;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.city.b.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CityList {
    private static List<CityInfo> cities;

    /**
     * Each JSON key becomes the city id, and its object supplies the name and spell. The list is
     * rebuilt from the asset on every call, and the static field is replaced each time.
     */
    public static List<CityInfo> loadCities() {
        cities = new ArrayList<>();
        if(cities.isEmpty()) {
            JSONObject _cities = JSON.parseObject(IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "tr_china_cities.json"));
            for(Map.Entry<String, Object> _el : _cities.entrySet()) {
                String name, spell, id;
                id = _el.getKey().toString();
                JSONObject val = _cities.getJSONObject(id);
                name = val.getString("name");
                spell = val.getString("spell");
                CityInfo elItem  = new CityInfo(name, "", spell, id);
                cities.add(elItem);
            }
            // Cities are ordered only by the first character of their name. Collections.sort is
            // stable, so names that share a first character keep the order in which the JSON was
            // iterated.
            Collections.sort(cities, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareCities((CityInfo) o1, (CityInfo) o2);
                }
                public int compareCities(CityInfo a, CityInfo b) {
                    return a.getName().charAt(0) - b.getName().charAt(0);
                }
            });
        }

        return cities;
    }

    /**
     * A city matches when the query appears as a substring of its id or its name. If cities is
     * still null, the result is an empty list.
     */
    public static List<CityInfo> searchCities(String query) {
        List<CityInfo> filteredList = new ArrayList<>();
        if (cities != null) {
            for (CityInfo element : cities) {
                if (element.getId().indexOf(query) >= 0) {
                    filteredList.add(element);
                }
                if (element.getName().indexOf(query) >= 0) {
                    filteredList.add(element);
                }
            }
        }
        return filteredList;
    }
}
