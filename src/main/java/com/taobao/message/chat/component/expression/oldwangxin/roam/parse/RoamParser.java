/*
 * Gives the roam code one object for packing, unpacking, merging and comparing roam data, and
 * hands each call to one of three helpers it owns: a packer, an unpacker and a merger. It keeps no
 * state beyond them and adds no logic of its own. Its results, nulls and failures are therefore
 * those of the helper called.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import com.alibaba.mobileim.roam.parse.RoamPacker;
import com.alibaba.mobileim.roam.parse.RoamUnPacker;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;

import java.util.HashMap;
import java.util.List;

/**
 * The roam center's one parser: packs and unpacks the roam directory and packages
 * ({@link RoamPacker}, {@link RoamUnPacker}) and merges and compares local and remote ones
 * ({@link RoamMerger}).
 */
public class RoamParser implements IRoamPack, IRoamUnPack, IRoamMerge {
    /**
     * Each helper is made once per parser and reused for every call.
     */
    private final IRoamPack packer = new RoamPacker();
    private final IRoamUnPack unPacker = new RoamUnPacker();
    private final IRoamMerge merger = new RoamMerger();

    @Override
    public String packRoamPackage(ExpressionPkg expressionPkg) {
        return packer.packRoamPackage(expressionPkg);
    }

    @Override
    public String packDir(RoamPackageList packageList) {
        return packer.packDir(packageList);
    }

    @Override
    public RoamPackageList unpackDir(String dirPath) {
        return unPacker.unpackDir(dirPath);
    }

    @Override
    public ExpressionPkg unpackRoamPackage(String packagePath) {
        return unPacker.unpackRoamPackage(packagePath);
    }

    @Override
    public RoamPackageList mergeRoamDir(RoamPackageList local, RoamPackageList remote) {
        return merger.mergeRoamDir(local, remote);
    }

    @Override
    public ExpressionPkg mergeRoamPackage(ExpressionPkg local, ExpressionPkg remote) {
        return merger.mergeRoamPackage(local, remote);
    }

    /**
     * The three overloads of different compare whole directories, the expressions of two packages,
     * and two package lists; each returns the merger's map of lists keyed by string.
     */
    @Override
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList local, RoamPackageList remote) {
        return merger.different(local, remote);
    }

    @Override
    public HashMap<String, List<Expression>> different(ExpressionPkg pkg, ExpressionPkg another) {
        return merger.different(pkg, another);
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> localList, List<ExpressionPkg> remoteList) {
        return merger.different(localList, remoteList);
    }
}
