// Stand-in for the Luban interface top.zibin.luban.CompressionPredicate (not served by any
// registry): decides which image paths get compressed.
package top.zibin.luban;

public interface CompressionPredicate {

    /** @return true 时压缩该图片，false 时原样返回 */
    boolean apply(String path);
}
