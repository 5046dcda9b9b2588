/*
 * ObjectOutputStream that writes a one-byte tag before each class descriptor. Tag 1 is followed by
 * only the class name, for classes that load here and implement Serializable. Tag 0 is followed by
 * the standard descriptor. ClassLoaderObjectInputStream reads this tagged form back.
 */
package com.dh.pushsdk.net.tcp.client.buffer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;

final class ClassDescriptorObjectOutputStream extends ObjectOutputStream
{
    private BufferWrapper buffer;
    
    ClassDescriptorObjectOutputStream(BufferWrapper buffer, OutputStream stream) throws IOException
    {
        super(stream);
    }
    
    protected final void writeClassDescriptor(ObjectStreamClass desc) throws IOException
    {
        Class c;
        try
        {
            // Class.forName uses this class's own loader. A class it cannot find gets tag 0 and
            // the full descriptor, so the reader can still rebuild it without loading by name.
            c = Class.forName(desc.getName());
            boolean serializable = Serializable.class.isAssignableFrom(c);
            if (!serializable)
            {
            	write(0);
                super.writeClassDescriptor(desc);
            }
            else
            {
            	write(1);
                writeUTF(desc.getName());
            }
        }
        catch (ClassNotFoundException ex)
        {
        	write(0);
            super.writeClassDescriptor(desc);
        }
        
    }
}
