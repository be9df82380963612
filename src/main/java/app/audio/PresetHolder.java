/*
 * Holds one shared list of parsed AudioEffect presets, created on the first getInstance call;
 * setPresets replaces the list and resetPresetFlags clears every preset's playing flag.
 */
package app.audio;

import java.util.ArrayList;

import model.AudioEffect;

public class PresetHolder {
    private static PresetHolder INSTANCE=null;
    private ArrayList presets;

    public static PresetHolder getInstance(){
        if (INSTANCE==null){
            INSTANCE=new PresetHolder();
        }
        return INSTANCE;
    }

    private PresetHolder(){}

    public ArrayList getPresets(){
        return presets;
    }

    /**
     * Does nothing while no list is set or the list is empty.
     */
    public void resetPresetFlags(){
        if (presets!=null && presets.size()>0){
            for (AudioEffect preset:(ArrayList<AudioEffect>) presets){
                preset.setPlaying(false);
            }
        }
    }

    public void setPresets(ArrayList presets){
        this.presets=presets;
    }
}
