// Stand-in for the picture picker library (devin.com.picturepicker), which no registry serves:
// one picked picture.
package devin.com.picturepicker.javabean;

import java.io.Serializable;

/** One picked picture: the path of its file. An item with no path is the grid's add slot. */
public class PictureItem implements Serializable {
    public String path;

    public PictureItem() {
    }

    public PictureItem(String path) {
        this.path = path;
    }
}
