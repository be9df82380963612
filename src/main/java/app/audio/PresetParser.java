/*
 * Turns a JSON array of preset objects into AudioEffect objects. The keys id, name, icon, pitch,
 * rate, flanger and reverb are required, reverse and echo default to false, and eq may be absent.
 * Any JSON error discards everything parsed so far, including presets already added, and yields
 * null.
 */
package app.audio;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.AudioEffect;

public abstract class PresetParser {

    public static ArrayList parsePresets(String presetStr) {
        ArrayList<AudioEffect> presets = null;
        // A null or empty string, or an empty array, also yields null rather than an empty list.
        if (!AppUtils.isNullOrEmpty(presetStr)) {
            try {
                JSONArray jsonArr = new JSONArray(presetStr);
                int len=jsonArr.length();
                if (len > 0) {
                    presets = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        String id = jsonObj.getString("id");
                        String name = jsonObj.getString("name");
                        String icon = jsonObj.getString("icon");
                        int pitch = jsonObj.getInt("pitch");
                        int rate = jsonObj.getInt("rate");
                        boolean flanger = jsonObj.getBoolean("flanger");
                        // opt returns null for a missing key, so only keys that are present are
                        // read; a present value that is not a boolean still throws.
                        boolean reverse = jsonObj.opt("reverse")!=null ? jsonObj.getBoolean("reverse") : false;
                        boolean echo = jsonObj.opt("echo")!=null ? jsonObj.getBoolean("echo") : false;

                        AudioEffect preset= new AudioEffect(id,name,pitch,rate);
                        preset.setFlanger(flanger);
                        preset.setReverse(reverse);
                        preset.setIcon(icon);
                        preset.setEcho(echo);

                        presets.add(preset);

                        // Only the first three reverb values are read. An empty array leaves
                        // reverb unset, while a non-empty array with fewer than three entries
                        // throws and nulls the whole result.
                        JSONArray revArr=jsonObj.getJSONArray("reverb");
                        if (revArr.length()>0) {
                            float[] reverb=new float[3];
                            for (int j = 0; j < 3; j++) {
                                reverb[j]=(float) revArr.getDouble(j);
                            }
                            preset.setReverb(reverb);
                        }
                        // The same three-value rule applies to eq, which is read only when the key
                        // exists.
                        if (jsonObj.opt("eq")!=null) {
                            JSONArray eqArr = jsonObj.getJSONArray("eq");
                            if (eqArr.length() > 0) {
                                float[] eqs = new float[3];
                                for (int j = 0; j < 3; j++) {
                                    eqs[j] = (float) eqArr.getDouble(j);
                                }
                                preset.setEq(eqs);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                presets = null;
            }
        }
        return presets;
    }

}
