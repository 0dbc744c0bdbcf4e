// Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves: the image loader an
// album is given. The stand-in's album is the system picker, which draws its own images, so nothing
// is asked of the engine.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
