package mz.co.scn.hinario.model;

import java.io.Serializable;
import java.util.List;

/**
 * One competition entry. Xilombe documents carry a year and its songs; the other competitions
 * carry a name, a year and one song.
 */
public class Competition implements Serializable {
    private String name;
    private String year;
    private Song song;
    private List<Song> songs;

    public Competition() {
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public Song getSong() {
        return song;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
