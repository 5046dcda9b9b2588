/*
 * ObjectInputStream that reads the tagged class descriptors written by
 * ClassDescriptorObjectOutputStream and resolves classes through a given class loader, falling
 * back to the default lookup when that loader cannot find one.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

final class ClassLoaderObjectInputStream extends ObjectInputStream
{
    private final ClassLoader classLoader;

    private BufferWrapper         buffer;
    
    ClassLoaderObjectInputStream(BufferWrapper buffer, InputStream stream, ClassLoader classLoader) throws IOException
    {
        super(stream);

        this.classLoader = classLoader;
    }
    
    protected final ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException
    {
        // read returns -1 when the stream ends before a descriptor, which becomes an EOFException.
        int type = read();
        
        if (type < 0)
        {
            throw new EOFException();
        }
        
        switch (type)
        {
            case 0:
                return super.readClassDescriptor();
            // Only the name was written, so the class is loaded and initialized through
            // classLoader and its local descriptor stands in for one from the stream.
            case 1:
                final String className = readUTF();
                final Class clazz = Class.forName(className, true, classLoader);
                return ObjectStreamClass.lookup(clazz);
            default:
                // Any tag other than 0 or 1 means the data was not written by
                // ClassDescriptorObjectOutputStream or is damaged.
                throw new StreamCorruptedException("Unexpected class descriptor type: " + type);
        }
    }
    
    protected final Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
    {
        String name = desc.getName();
        try
        {
            // The class is loaded without initialization; if classLoader cannot find it, the
            // exception is dropped and super.resolveClass uses the default resolution.
            return Class.forName(name, false, classLoader);
        }
        catch (ClassNotFoundException ex)
        {
        }
        return super.resolveClass(desc);
    }
    
}
