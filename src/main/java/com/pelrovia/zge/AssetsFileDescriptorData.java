package com.pelrovia.zge;

import java.io.FileDescriptor;

/** Where a packed resource lies: the open file, and the offset and length of its bytes. */
public class AssetsFileDescriptorData {
	public FileDescriptor FD;
	public long Offset;
	public long Length;
}
