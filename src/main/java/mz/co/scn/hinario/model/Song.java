/*
 * Describes a single song: number, title, composer, lyric, key, book, category and display
 * details. Several constructors fill different subsets of the fields, and every field a
 * constructor skips keeps its Java default of null, 0 or false. The public no-argument constructor
 * plus the getters and setters let Firestore's toObject build it from a document, as the song list
 * does.
 */
package mz.co.scn.hinario.model;

import java.io.Serializable;
import java.util.UUID;

public class Song implements Serializable {

    /**
     * Some constructors set a random UUID, some take the id as a parameter, and the two that begin
     * with title and key leave it null.
     */
    private String id;
    private String title;
    /**
     * Left at 0 by constructors that do not take it; in the list search, such songs match a query
     * like "0".
     */
    private int number;
    private String composer;
    private String book;
    /**
     * Two category fields: this object, set by one constructor, and compCategory, a plain string
     * set by others; nothing here keeps them in step.
     */
    private Category category;
    private String lyric;
    private String key;
    private boolean favorite;
    private String link;
    private String mid;
    private String description;
    private String compCategory;
    private String fileName;
    private boolean belongsToBook;

    /**
     * A random id is assigned first; when Firestore maps a document, a stored id field replaces it
     * through setId, otherwise the random one remains.
     */
    public Song() {
        id = UUID.randomUUID().toString();
    }

    public Song(String title, int number, String description ,String lyric) {
        id = UUID.randomUUID().toString();
        this.title = title;
        this.number = number;
        this.lyric = lyric;
        this.description = description;
    }
    
    /**
     * @param composer Autores da música
     */
    public Song(String id, String title, String key, boolean belongsToBook, String fileName, String composer, String category) {
        this.id = id;
        this.title = title;
        this.key = key;
        this.belongsToBook = belongsToBook;
        this.fileName = fileName;
        this.composer = composer;
        // The string passed as category is stored in compCategory, not in the Category field.
        this.compCategory = category;
    }
    
    public Song(String id, String title, String key, boolean belongsToBook, int number, String composer, String category) {
        this.id = id;
        this.title = title;
        this.key = key;
        this.belongsToBook = belongsToBook;
        this.number = number;
        this.composer = composer;
        this.compCategory = category;
    }
    
    /**
     * This constructor and the next set no id, so getId returns null for such songs.
     */
    public Song(String title, String key, boolean belongsToBook, String fileName, String composer) {
        this.title = title;
        this.key = key;
        this.belongsToBook = belongsToBook;
        this.fileName = fileName;
        this.composer = composer;
    }

    public Song(String title, String key, boolean belongsToBook, int number, String composer) {
        this.title = title;
        this.key = key;
        this.belongsToBook = belongsToBook;
        this.number = number;
        this.composer = composer;
    }

    public Song(int number, String title, String composer, String book, String lyric) {
        this.id = UUID.randomUUID().toString();
        this.title = title;
        this.number = number;
        this.lyric = lyric;
        this.book = book;
        this.composer = composer;
    }
    
    public Song(int number, String title, String book, String lyric) {
        this.id = UUID.randomUUID().toString();
        this.title = title;
        this.number = number;
        this.lyric = lyric;
        this.book = book;
        this.composer = composer;
    }

    /**
     * @param number O número da música
     * @param composer Autores da música
     */
    public Song(int number, String title, String composer, Category category, String key) {
        id = UUID.randomUUID().toString();
        this.number = number;
        this.title = title;
        this.composer = composer;
        this.category = category;
        this.key = key;
    }
    
    /**
     * compCategory comes before composer here; both are strings, so swapped arguments still
     * compile.
     */
    public Song(int number, String title, String compCategory, String composer, String book, String key, String description) {
        id = UUID.randomUUID().toString();
        this.title = title;
        this.number = number;
        this.composer = composer;
        this.book = book;
        this.compCategory = compCategory;
        this.key = key;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Joins number and title, e.g. 12 and "Amen" give "12. Amen"; a null title gives "12. null",
     * and an unset number shows as 0.
     */
    public String getTitleNumber() {
        return number +". "+ title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCompCategory() {
        return compCategory;
    }

    public void setCompCategory(String compCategory) {
        this.compCategory = compCategory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isBelongsToBook() {
        return belongsToBook;
    }

    public void setBelongsToBook(boolean belongsToBook) {
        this.belongsToBook = belongsToBook;
    }
}
