package model;

import java.util.Date;

/**
 * One audio file in a list: its shown name, date, path, and whether its row is playing.
 */
public class AudioItem {

    private String name;
    private Date date;
    private String path;
    private boolean playing;

    public AudioItem() {
    }

    public AudioItem(String name, Date date, String path) {
        this.name = name;
        this.date = date;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
