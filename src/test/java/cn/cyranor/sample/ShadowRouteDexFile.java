/*
 * Stands in for DexFile so ARouter's dex scan finds its generated route classes in a JVM test:
 * opening and closing do nothing, and entries lists the class names found in classpath directories
 * of the route root package.
 */
package cn.cyranor.sample;

import com.alibaba.android.arouter.utils.Consts;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * 宿主的一部分：测试中没有 dex，ARouter 扫描 dex 找路由表时，列出类路径目录里的路由表类
 */
@Implements(DexFile.class)
public class ShadowRouteDexFile extends ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        Vector<String> names = new Vector<>();
        String folder = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/');
        for (URL url : Collections.list(getClass().getClassLoader().getResources(folder))) {
            // Only "file" URLs are directories that can be listed; a jar or other protocol
            // contributes no names.
            File[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(".class")) {
                    // For example a file Foo.class becomes ROUTE_ROOT_PAKCAGE + ".Foo"; nested
                    // class files such as Foo$1.class are listed as well.
                    names.add(Consts.ROUTE_ROOT_PAKCAGE + "." + file.getName().replace(".class", ""));
                }
            }
        }
        return names.elements();
    }

    @Implementation
    protected void close() {
    }
}
