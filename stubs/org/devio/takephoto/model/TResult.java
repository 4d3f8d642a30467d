// Stand-in for TakePhoto 4.1.0 (org.devio.takephoto), which no registry serves: the result of a
// capture or pick. The app starts none, so it only names the type.
package org.devio.takephoto.model;

public class TResult {
}
