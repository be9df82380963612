package model;

/**
 * One voice preset as PresetParser reads it: pitch (semitones) and rate (tempo change in percent),
 * the flanger, echo and reverse switches, reverb and eq (three numbers each, or null), and whether
 * it is playing.
 */
public class AudioEffect {

    private final String id;
    public String name;
    public String icon;
    private final int pitch;
    private final int rate;
    private boolean flanger;
    private boolean reverse;
    private boolean echo;
    private float[] reverb;
    private float[] eq;
    private boolean playing;

    public AudioEffect(String id, String name, int pitch, int rate) {
        this.id = id;
        this.name = name;
        this.pitch = pitch;
        this.rate = rate;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRate() {
        return rate;
    }

    public boolean isFlanger() {
        return flanger;
    }

    public void setFlanger(boolean flanger) {
        this.flanger = flanger;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isEcho() {
        return echo;
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public float[] getReverb() {
        return reverb;
    }

    public void setReverb(float[] reverb) {
        this.reverb = reverb;
    }

    public float[] getEq() {
        return eq;
    }

    public void setEq(float[] eq) {
        this.eq = eq;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
