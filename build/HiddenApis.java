import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * android-all holds Android's hidden (@hide) methods, which the SDK that apps compile against
 * leaves out; one of them clashes with a method of the app's own (App.getUserId). For javac only,
 * this writes copies of the named classes without those methods into a folder that comes first on
 * the compile class path; the pom deletes them again before the tests run.
 * Usage: java -cp asm.jar HiddenApis.java android-all.jar out-dir class#method#descriptor...
 */
public class HiddenApis {
    public static void main(String[] args) throws Exception {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (int i = 2; i < args.length; i++) {
                String[] hidden = args[i].split("#");
                String entry = hidden[0].replace('.', '/') + ".class";
                byte[] bytes;
                try (InputStream in = jar.getInputStream(jar.getEntry(entry))) {
                    bytes = in.readAllBytes();
                }
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                        if (name.equals(hidden[1]) && descriptor.equals(hidden[2])) {
                            return null;
                        }
                        return super.visitMethod(access, name, descriptor, signature, exceptions);
                    }
                }, 0);
                File out = new File(args[1], entry);
                out.getParentFile().mkdirs();
                Files.write(out.toPath(), writer.toByteArray());
            }
        }
    }
}
