/*
 * Stand-in for libdetection_tvLogo, the maker's trained native detector, which can't be had.
 * nativeInit loads each file of the given folder as an OpenCV cascade, whose channel is the
 * file's name without extension; nativeDetect runs them, in file-name order, on the gray Mat
 * and fills the result from the first hit.
 */
#include <jni.h>
#include <dirent.h>

#include <algorithm>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/objdetect.hpp>

namespace {

struct Logo {
    std::string channel;
    cv::CascadeClassifier cascade;
};

// Each detector is a list of logos; its handle is its index in this list plus one.
std::vector<std::vector<Logo> > detectors;

std::vector<Logo>* detector(jlong handle) {
    if (handle < 1 || handle > (jlong) detectors.size()) {
        return NULL;
    }
    return &detectors[handle - 1];
}

void callSetter(JNIEnv* env, jobject result, const char* name, int value) {
    jmethodID setter = env->GetMethodID(env->GetObjectClass(result), name, "(I)V");
    env->CallVoidMethod(result, setter, value);
}

}  // namespace

extern "C" {

JNIEXPORT jlong JNICALL
Java_cn_com_veltatec_tvlogosdk_tvlogo_DetectionLogo_nativeCreateObject(JNIEnv*, jclass) {
    detectors.push_back(std::vector<Logo>());
    return (jlong) detectors.size();
}

JNIEXPORT jint JNICALL
Java_cn_com_veltatec_tvlogosdk_tvlogo_DetectionLogo_nativeInit(JNIEnv* env, jclass, jlong thiz,
                                                               jstring casPath, jstring) {
    std::vector<Logo>* logos = detector(thiz);
    if (logos == NULL) {
        return -1;
    }
    const char* chars = env->GetStringUTFChars(casPath, NULL);
    std::string folder(chars);
    env->ReleaseStringUTFChars(casPath, chars);

    DIR* dir = opendir(folder.c_str());
    if (dir == NULL) {
        return -1;
    }
    std::vector<std::string> names;
    for (struct dirent* entry = readdir(dir); entry != NULL; entry = readdir(dir)) {
        if (entry->d_name[0] != '.') {
            names.push_back(entry->d_name);
        }
    }
    closedir(dir);
    std::sort(names.begin(), names.end());

    logos->clear();
    for (size_t i = 0; i < names.size(); i++) {
        Logo logo;
        if (logo.cascade.load(folder + "/" + names[i])) {
            logo.channel = names[i].substr(0, names[i].rfind('.'));
            logos->push_back(logo);
        }
    }
    return logos->empty() ? -1 : 0;
}

JNIEXPORT jint JNICALL
Java_cn_com_veltatec_tvlogosdk_tvlogo_DetectionLogo_nativeDetect(JNIEnv* env, jclass, jlong thiz,
                                                                 jlong matAddr, jobject result) {
    std::vector<Logo>* logos = detector(thiz);
    if (logos == NULL) {
        return -1;
    }
    cv::Mat& gray = *(cv::Mat*) matAddr;
    for (size_t i = 0; i < logos->size(); i++) {
        std::vector<cv::Rect> hits;
        (*logos)[i].cascade.detectMultiScale(gray, hits);
        if (!hits.empty()) {
            jclass type = env->GetObjectClass(result);
            jmethodID setChannel = env->GetMethodID(type, "setChannel", "(Ljava/lang/String;)V");
            env->CallVoidMethod(result, setChannel, env->NewStringUTF((*logos)[i].channel.c_str()));
            callSetter(env, result, "setLogoRectX", hits[0].x);
            callSetter(env, result, "setLogoRectY", hits[0].y);
            callSetter(env, result, "setLogoRectWidth", hits[0].width);
            callSetter(env, result, "setLogoRectHeight", hits[0].height);
            return 0;
        }
    }
    return 1;
}

}  // extern "C"
